/*
 * Shows a web destination inside the app instead of a browser. The handler looks up an
 * external-window fragment by its tag on the application's current activity. It builds one from
 * the message's destination only when none exists. It then swaps that fragment into the content
 * container with a fade and a back-stack entry, so back returns to the previous screen.
 */
package com.oracle.OPERACloudMobile.js.handler;

import android.app.Activity;
import android.app.FragmentManager;
import android.util.Log;

import com.oracle.OPERACloudMobile.OPERA;
import com.oracle.OPERACloudMobile.R;
import com.oracle.OPERACloudMobile.js.JSConstants;
import com.oracle.OPERACloudMobile.js.JSMessage;
import com.oracle.OPERACloudMobile.ui.activities.OPERAWrapperActivity;
import com.oracle.OPERACloudMobile.ui.fragments.ExternalWindowFragment;

import org.json.JSONException;

public class ExternalWindowHandler extends ExternalLinkHandler {

    @Override
    public String getFunctionId() {
        return JSConstants.FUNC_ID_EXTERNAL_WINDOW;
    }

    @Override
    public void handleMessage(JSMessage msg, OPERAWrapperActivity context) {
        Log.d("ExternalWindowHandler", "HandleMessage CalledHandler"+msg.toString());
        // The fragment manager comes from the application's current activity rather than the
        // activity passed in, so the window lands on whatever screen is in front.
        Activity currentActivity = ((OPERA) context.getApplicationContext()).getCurrentActivity();
        ExternalWindowFragment externalWindowFragment = (ExternalWindowFragment) currentActivity.getFragmentManager().findFragmentByTag("Ext_Window");
        if (externalWindowFragment == null) {
            String destination ="";
            try {
                destination = msg.getJSONObject(JSConstants.EXTERNAL_LINK_DATA).getString(JSConstants.EXTERNAL_LINK_DATA_DESTINATION);
            } catch (JSONException e) {
                e.printStackTrace();
                // the message carries no destination, so no window is opened
                return;
            }
            externalWindowFragment = ExternalWindowFragment.newInstance(destination, "test2");
        }
        FragmentManager fm = currentActivity.getFragmentManager();
        fm.beginTransaction().setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out).replace(R.id.fragment_content, externalWindowFragment, "Ext_Window").addToBackStack(null).commit();
    }

}
