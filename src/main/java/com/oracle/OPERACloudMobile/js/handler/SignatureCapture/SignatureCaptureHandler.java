/*
 * Opens the signature capture screen on the page's request. It reads sender and seed from the
 * message's data object and builds a capture fragment from them. It adds that fragment over the
 * content container of the application's current activity under the Sig_Capture tag.
 * SignatureCaptureViewHandler finds this fragment by that same tag to take its web view, so the
 * two tags must match.
 */
package com.oracle.OPERACloudMobile.js.handler.SignatureCapture;

import android.app.Activity;
import android.app.FragmentManager;
import android.util.Log;

import com.oracle.OPERACloudMobile.OPERA;
import com.oracle.OPERACloudMobile.R;
import com.oracle.OPERACloudMobile.js.JSConstants;
import com.oracle.OPERACloudMobile.js.JSMessage;
import com.oracle.OPERACloudMobile.js.WebViewJavascriptBridgeDelegate;
import com.oracle.OPERACloudMobile.ui.activities.OPERAWrapperActivity;
import com.oracle.OPERACloudMobile.ui.signaturecapture.SignatureCaptureFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class SignatureCaptureHandler implements WebViewJavascriptBridgeDelegate.MessageHandler {

    @Override
    public String getFunctionId() {
        return JSConstants.FUNC_ID_INVOKE_SIGNATURECAPTURE_ID;
    }

    @Override
    public void handleMessage(JSMessage msg, OPERAWrapperActivity context) {
        Log.d("Sig", "HandleMessage Called SignatureCaptureHandler"+msg.toString());
        Activity currentActivity = ((OPERA) context.getApplicationContext()).getCurrentActivity();
        // An existing fragment with this tag is reused, so its earlier sender and seed are kept
        // and the new message's data is not read.
        SignatureCaptureFragment signatureCaptureFragment = (SignatureCaptureFragment) currentActivity.getFragmentManager().findFragmentByTag("Sig_Capture");
        if (signatureCaptureFragment == null) {
            String sender ="";
            String seedData ="";
            try {
                JSONObject data = msg.getJSONObject("data");
                sender = data.getString("sender");
                seedData = data.getString("seed");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            signatureCaptureFragment = SignatureCaptureFragment.newInstance(sender, seedData);
        }
        // A capture screen that is already shown stays as it is; adding it again would throw.
        if (!signatureCaptureFragment.isAdded()) {
            FragmentManager fm = currentActivity.getFragmentManager();
            fm.beginTransaction().setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out).add(R.id.fragment_content, signatureCaptureFragment, "Sig_Capture").commit();
        }
    }
}
