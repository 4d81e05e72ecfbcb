/*
 * Opens a link the web page asks for. The destination is read from the message's link data and
 * given an http scheme when it lacks one. It is then either handed to the activity's PDF download
 * or opened with an ACTION_VIEW intent. An empty or absent destination does nothing.
 */
package com.oracle.OPERACloudMobile.js.handler;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.oracle.OPERACloudMobile.js.JSConstants;
import com.oracle.OPERACloudMobile.js.JSMessage;
import com.oracle.OPERACloudMobile.js.WebViewJavascriptBridgeDelegate;
import com.oracle.OPERACloudMobile.ui.activities.OPERAWrapperActivity;

import org.json.JSONException;

public class ExternalLinkHandler implements WebViewJavascriptBridgeDelegate.MessageHandler {

    @Override
    public String getFunctionId() {
        return JSConstants.FUNC_ID_EXTERNAL_LINK;
    }

    @Override
    public void handleMessage(JSMessage msg, OPERAWrapperActivity context) {
        Log.d("ExternalLinkHandler", "HandleMessage CalledHandler"+msg.toString());
        try {
            String url = msg.getJSONObject(JSConstants.EXTERNAL_LINK_DATA).getString(JSConstants.EXTERNAL_LINK_DATA_DESTINATION);
            if (!TextUtils.isEmpty(url)) {
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://" + url;
                }
                // A report goes through the PDF download; any other link opens in a browser.
                if (isPdfUrl(url)) {
                    context.downloadPDF(url);
                } else {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        } catch (JSONException e) {
            // the message carries no destination, so just ignore it
        }
    }

    /**
     * A URL counts as a report when the exact, case-sensitive text runreport appears anywhere in
     * it, including the path or query.
     */
    private boolean isPdfUrl(String url) {
        return url.contains("runreport");
    }
}
