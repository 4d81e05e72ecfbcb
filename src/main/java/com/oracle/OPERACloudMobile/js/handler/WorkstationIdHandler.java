/*
 * Answers the page's workstation id request. The stored id, or an empty string when none is saved,
 * is put into a JSON reply with this handler's function id. That reply is escaped into a call to
 * the page's bridge handler and run in the WebView.
 */
package com.oracle.OPERACloudMobile.js.handler;

import com.oracle.OPERACloudMobile.R;
import com.oracle.OPERACloudMobile.js.JSBridgeUtils;
import com.oracle.OPERACloudMobile.js.JSConstants;
import com.oracle.OPERACloudMobile.js.JSMessage;
import com.oracle.OPERACloudMobile.js.WebViewJavascriptBridgeDelegate;
import com.oracle.OPERACloudMobile.preference.OPERAPreferenceManager;
import com.oracle.OPERACloudMobile.ui.activities.OPERAWrapperActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkstationIdHandler implements WebViewJavascriptBridgeDelegate.MessageHandler {

    @Override
    public String getFunctionId() {
        return JSConstants.FUNC_ID_WORKSTATION_ID;
    }

    @Override
    public void handleMessage(JSMessage msg, final OPERAWrapperActivity context) {
        JSONObject mainObject = new JSONObject();
        try {
            mainObject.put(JSConstants.RESPONSE, OPERAPreferenceManager.getPreferences(context).getString(context.getString(R.string.pref_workstation_id_key), ""));
            // Tags the reply with the same id this handler is registered under in the bridge.
            mainObject.put(JSConstants.MSG_ATTR_FUNC_ID, getFunctionId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON text sits inside single quotes in the script, so it is escaped first; an
        // unescaped quote in the id would end the string early.
        final String script = "WebViewJavascriptBridge.___handler('" + OPERAWrapperActivity.escapeForJsString(mainObject.toString()) + "');";
        // The bridge calls handlers off the UI thread; the WebView is called on it.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSBridgeUtils.executeJavascriptViaUrl(context.getWebView(), script);
            }
        });
    }
}
