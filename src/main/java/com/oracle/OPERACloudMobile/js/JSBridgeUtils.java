/*
 * Injects a JavaScript bridge into a WebView by loading the script as a javascript: URL. Page
 * scripts can then call sendMessage, which forwards to the Java object registered under the name
 * AndroidWebViewJavascriptBridgeDelagate.
 */
package com.oracle.OPERACloudMobile.js;

import android.webkit.WebView;

public class JSBridgeUtils {

	/**
	 * Defines the bridge only when it is absent, so loading it again keeps a handler that is
	 * already set, while the jQuery ready event fires on every load.
	 */
	private static final String JS_BRIDGE = "(function(){\r\n  if(!window.WebViewJavascriptBridge) {\r\n    window.WebViewJavascriptBridge = {\r\n      ___handler: null,\r\n      setMessageHandler : function(handler) {\r\n        WebViewJavascriptBridge.___handler = handler;\r\n      },\r\n      sendMessage : function(msg) {\r\n         AndroidWebViewJavascriptBridgeDelagate.sendMessage(msg);\r\n      }\r\n    };\r\n  }\r\nif(window.jQuery) {\r\n        jQuery(document).trigger('WebViewJavascriptBridgeReady');\r\n    }})();";

	public static void loadJavascriptBridge (WebView webView) {
		executeJavascriptViaUrl(webView, JS_BRIDGE);
	}

	public static void executeJavascriptViaUrl(WebView webView, String javascript) {
		webView.loadUrl("javascript:"+javascript);
	}
}
