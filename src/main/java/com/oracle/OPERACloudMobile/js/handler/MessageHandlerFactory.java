package com.oracle.OPERACloudMobile.js.handler;

import android.util.Log;

import com.oracle.OPERACloudMobile.R;
import com.oracle.OPERACloudMobile.js.WebViewJavascriptBridgeDelegate;
import com.oracle.OPERACloudMobile.ui.activities.OPERAWrapperActivity;

/**
 * Makes the message handlers listed in the array resource message_handler_classes and finds the
 * one for a function ID.
 */
public class MessageHandlerFactory {

    /**
     * Returns the handler whose getFunctionId equals functionId, or null if none does.
     */
    public static WebViewJavascriptBridgeDelegate.MessageHandler getHandler(OPERAWrapperActivity context, String functionId) {
        for (String className : context.getResources().getStringArray(R.array.message_handler_classes)) {
            try {
                WebViewJavascriptBridgeDelegate.MessageHandler handler = (WebViewJavascriptBridgeDelegate.MessageHandler) Class.forName(className).newInstance();
                if (handler.getFunctionId().equals(functionId)) {
                    return handler;
                }
            } catch (Exception e) {
                Log.e("OPERA", "Cannot make message handler " + className, e);
            }
        }
        return null;
    }
}
