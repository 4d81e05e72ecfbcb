package com.oracle.OPERACloudMobile.js;

import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.oracle.OPERACloudMobile.js.handler.MessageHandlerFactory;
import com.oracle.OPERACloudMobile.ui.activities.OPERAWrapperActivity;

import java.lang.ref.WeakReference;

import org.json.JSONException;

/**
 * It receives webkitjs messages, matches the corresponding handler and routes the messages to the
 * handler.
 *
 */

public class WebViewJavascriptBridgeDelegate{

    /**
     * The WebView holds the interface object, and a weak reference keeps it from keeping the
     * activity alive. getContext returns null once the activity has been collected.
     */
    private WeakReference<OPERAWrapperActivity> contextRef;

    public static void prepare(OPERAWrapperActivity context, WebView webView){
        WebViewJavascriptBridgeDelegate delegate = new WebViewJavascriptBridgeDelegate();
        delegate.setContext(context);
        // The bridge script in JSBridgeUtils calls this exact name. Renaming either side breaks
        // message delivery.
        webView.addJavascriptInterface(delegate, "AndroidWebViewJavascriptBridgeDelagate");
    }

    private void setContext(OPERAWrapperActivity context){
        this.contextRef = new WeakReference<OPERAWrapperActivity>(context);
    }

    private OPERAWrapperActivity getContext() {
        return contextRef.get();
    }

    /**
     * Message handler-type interface. 
     */
    public interface MessageHandler {
        /**
         * Process the message by processing the data.
         * @param msg {@link com.oracle.OPERACloudMobile.js.JSMessage} instance with the JS message.
         *                                                          Implementation must handle valid messages
         *                                                          and ignore invalid.
         * @param wrapperActivity {@link com.oracle.OPERACloudMobile.ui.activities.OPERAWrapperActivity} instance
         *                                       for Android-specific callback methods.
         */
        public void handleMessage(JSMessage msg, OPERAWrapperActivity wrapperActivity);

        /**
         * Function ID handled by the implementation. The function IDs should match the type of the
         * javascript events that need to be handled.
         * @return function ID
         */
        public String getFunctionId();
    }

    //constructor must be private.
    private WebViewJavascriptBridgeDelegate (){

    }

    /**
     * Page script can reach only methods with this annotation. The WebView calls them on a
     * background thread, not the UI thread.
     */
    @JavascriptInterface
    public void sendMessage(String msg) {
        Log.i("OPERA", "JS Message received:" + msg);
        try {
            JSMessage message = JSMessage.createInstance(msg);
            // A null handler means no handler is registered for this function ID. The message is
            // then dropped without any reply to the page.
            MessageHandler handler = MessageHandlerFactory.getHandler(getContext(), message.getFunctionId());
            if (handler != null) {
                handler.handleMessage(message, getContext());
            }

        } catch (JSONException jsonEx) {
            Log.e("OPERA", jsonEx.getMessage(), jsonEx);
            jsonEx.printStackTrace();
        } catch (JSMessage.InvalidMessageException imEx) {
            Log.e("OPERA", imEx.getMessage(), imEx);
            imEx.printStackTrace();
        }

    }

}
