package com.oracle.OPERACloudMobile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.oracle.OPERACloudMobile.js.WebViewJavascriptBridgeDelegate;
import com.oracle.OPERACloudMobile.ui.activities.OPERADashboardActivity;
import com.oracle.OPERACloudMobile.ui.activities.OPERAEulaActivity;
import com.oracle.OPERACloudMobile.ui.activities.OPERAWrapperActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Drives the app as a person and as the web page would: the page is played by calling the bridge
 * object that the app registers on its web view, and reading what the app loads into it.
 */
final class AppDriver {

    static final String PREFIX = "javascript:WebViewJavascriptBridge.___handler('";

    static SharedPreferences.Editor settings() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
    }

    static String key(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Server, client id and swiper set, EULA agreed to: the dashboard as the EULA opens it. */
    static ActivityController<OPERADashboardActivity> dashboard(Class<?> swiper) {
        settings().putString(key(R.string.pref_server_key), "hotel.test")
                .putString(key(R.string.pref_client_id_key), "C1")
                .putString(key(R.string.pref_swiper_key), swiper.getName()).commit();
        OPERAEulaActivity eula = Robolectric.buildActivity(OPERAEulaActivity.class).setup().get();
        eula.findViewById(R.id.btnAgree).performClick();
        Intent next = shadowOf(eula).getNextStartedActivity();
        return Robolectric.buildActivity(OPERADashboardActivity.class, next).setup();
    }

    static void send(OPERAWrapperActivity activity, String json) {
        send(activity.getWebView(), json);
    }

    /** Sends a message as the page in webView does, through the bridge object registered on it. */
    static void send(WebView webView, String json) {
        ((WebViewJavascriptBridgeDelegate) shadowOf(webView)
                .getJavascriptInterface("AndroidWebViewJavascriptBridgeDelagate")).sendMessage(json);
        idle();
    }

    /** Runs what the main thread has to do in the next second, animations included. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static String loaded(OPERAWrapperActivity activity) {
        return shadowOf(activity.getWebView()).getLastLoadedUrl();
    }

    /** The message that the app last handed to the page's bridge handler. */
    static JSONObject reply(OPERAWrapperActivity activity) throws Exception {
        String url = loaded(activity);
        assertTrue(url, url.startsWith(PREFIX) && url.endsWith("');"));
        StringBuilder json = new StringBuilder();
        for (int i = PREFIX.length(); i < url.length() - 3; i++) {
            char c = url.charAt(i);
            json.append(c == '\\' ? url.charAt(++i) : c);
        }
        return new JSONObject(json.toString());
    }
}
