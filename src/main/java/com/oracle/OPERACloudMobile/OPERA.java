package com.oracle.OPERACloudMobile;

import android.app.Activity;
import android.app.Application;

/**
 * The application. It holds the activity that is in the foreground, which OPERAWrapperActivity
 * registers in onResume and clears in onPause and onDestroy; the message handlers read it.
 */
public class OPERA extends Application {

    private Activity mCurrentActivity = null;

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        mCurrentActivity = currentActivity;
    }
}
