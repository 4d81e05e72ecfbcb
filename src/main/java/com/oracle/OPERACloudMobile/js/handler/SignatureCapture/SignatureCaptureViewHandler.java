/*
 * Opens the signature view pad over the capture screen. It reuses or creates the fragment tagged
 * Sig_Capture_View and points its webView at the sigWebView of the fragment tagged Sig_Capture. It
 * then adds the pad to the content container of the application's current activity. The capture
 * fragment is dereferenced without a check, so the capture message must be handled before this
 * one.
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
import com.oracle.OPERACloudMobile.ui.signaturecapture.SignatureCaptureViewFragment;

public class SignatureCaptureViewHandler implements WebViewJavascriptBridgeDelegate.MessageHandler {

    @Override
    public String getFunctionId() {
        return JSConstants.FUNC_ID_INVOKE_SIGNATURE_VIEW_ID;
    }

    @Override
    public void handleMessage(JSMessage msg, OPERAWrapperActivity context) {
        Log.d("Sig", "HandleMessage Called SignatureCaptureViewHandler");
        Activity currentActivity = ((OPERA) context.getApplicationContext()).getCurrentActivity();
        SignatureCaptureViewFragment signatureCaptureViewFragment = (SignatureCaptureViewFragment) currentActivity.getFragmentManager().findFragmentByTag("Sig_Capture_View");
        if (signatureCaptureViewFragment == null) {
            signatureCaptureViewFragment = SignatureCaptureViewFragment.newInstance("test1", "test2");
        }
        SignatureCaptureFragment signatureCaptureFragment = (SignatureCaptureFragment) currentActivity.getFragmentManager().findFragmentByTag("Sig_Capture");
        // The web view is reassigned on every call, even for a pad already shown, so the pad
        // follows whichever capture fragment is currently registered under its tag.
        signatureCaptureViewFragment.webView = signatureCaptureFragment.sigWebView;
        // A pad that is already shown stays as it is; adding it again would throw.
        if (!signatureCaptureViewFragment.isAdded()) {
            FragmentManager fm = currentActivity.getFragmentManager();
            fm.beginTransaction().setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out).add(R.id.fragment_content, signatureCaptureViewFragment, "Sig_Capture_View").commit();
        }
    }
}
