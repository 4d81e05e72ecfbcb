/*
 * Robolectric tests that drive the wrapper activities from the outside. They cover EULA acceptance
 * leading to the dashboard, the dashboard sending the user to settings until enough is stored, and
 * the page URL built from the stored settings. They also cover swiper replacement, the web view's
 * bridge and alert handling, and the draggable settings button. Preferences written through
 * settings() are read back by the activities on resume. The static uniMagReader listener decides
 * whether a played swipe reaches any reader at all.
 */
package com.oracle.OPERACloudMobile;

import static com.oracle.OPERACloudMobile.AppDriver.dashboard;
import static com.oracle.OPERACloudMobile.AppDriver.idle;
import static com.oracle.OPERACloudMobile.AppDriver.key;
import static com.oracle.OPERACloudMobile.AppDriver.loaded;
import static com.oracle.OPERACloudMobile.AppDriver.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;

import com.oracle.OPERACloudMobile.preference.OPERAPreferenceActivity;
import com.oracle.OPERACloudMobile.swipe.DummyNoOpSwiper;
import com.oracle.OPERACloudMobile.swipe.idtech.UniMagSwiper;
import com.oracle.OPERACloudMobile.ui.activities.OPERADashboardActivity;
import com.oracle.OPERACloudMobile.ui.activities.OPERAEulaActivity;
import com.oracle.OPERACloudMobile.ui.activities.OPERAWrapperActivity;

import IDTech.MSR.uniMag.uniMagReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WrapperTest {

    /**
     * The shadow hands out each started intent once, so a later call sees only intents started
     * afterwards. If nothing was started, started is null and the test fails with an exception
     * rather than an assertion message.
     */
    private static void assertSettingsStarted(OPERAWrapperActivity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(OPERAPreferenceActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void withoutSettingsTheSettingsScreenOpensAndDefaultsToUniMag() {
        // Clicking agree makes the EULA activity start the dashboard, which is then built from
        // that same intent.
        OPERAEulaActivity eula = Robolectric.buildActivity(OPERAEulaActivity.class).setup().get();
        eula.findViewById(R.id.btnAgree).performClick();
        ActivityController<OPERADashboardActivity> controller =
                Robolectric.buildActivity(OPERADashboardActivity.class, shadowOf(eula).getNextStartedActivity()).setup();
        assertSettingsStarted(controller.get());

        OPERAPreferenceActivity preferences = Robolectric.buildActivity(OPERAPreferenceActivity.class).setup().get();
        ListPreference swipers = (ListPreference) preferences.findPreference(key(R.string.pref_swiper_key));
        assertEquals(UniMagSwiper.class.getName(), swipers.getValue());
        // Four swipers are offered, with the no-op swiper last at index 3.
        assertEquals(4, swipers.getEntryValues().length);
        assertEquals(DummyNoOpSwiper.class.getName(), swipers.getEntryValues()[3]);

        // the swiper is set now, but server and client id are still missing
        controller.pause().resume();
        // Each resume checks the settings again, and a stored swiper alone still sends the user to
        // settings.
        assertSettingsStarted(controller.get());
        settings().putString(key(R.string.pref_server_key), "hotel.test").putString(key(R.string.pref_client_id_key), "C1").commit();
        controller.pause().resume();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertEquals("http://hotel.test/app/C1/tablet", loaded(controller.get()));
    }

    @Test
    public void changedSettingsReloadThePageAndReplaceTheSwiper() {
        ActivityController<OPERADashboardActivity> controller = dashboard(UniMagSwiper.class);
        assertEquals("http://hotel.test/app/C1/tablet", loaded(controller.get()));
        // A getCardInfo request is sent first, so the swipe at the end would have a request to
        // answer if the old reader still took part.
        AppDriver.send(controller.get(), "{\"functionId\":\"getCardInfo\"}");
        settings().putBoolean(key(R.string.pref_ssl_key), true).putBoolean(key(R.string.pref_smallFormFactor_key), true)
                .putString(key(R.string.pref_swiper_key), DummyNoOpSwiper.class.getName()).commit();
        controller.pause().resume();
        // Setting SSL turns http into https, and the small form factor turns tablet into mobile.
        assertEquals("https://hotel.test/app/C1/mobile", loaded(controller.get()));
        assertTrue(controller.get().getSwiper() instanceof DummyNoOpSwiper);
        // the UniMag reader was shut down, so its swipe reaches nothing
        uniMagReader.swipe("%B4111^CARD^2912?".getBytes());
        idle();
        assertEquals("https://hotel.test/app/C1/mobile", loaded(controller.get()));
    }

    @Test
    public void afterEachPageTheBridgeIsInjectedAndAlertsShowAsDialogs() {
        OPERAWrapperActivity activity = dashboard(UniMagSwiper.class).get();
        ShadowWebView webView = shadowOf(activity.getWebView());
        assertNotNull(webView.getJavascriptInterface("AndroidWebViewJavascriptBridgeDelagate"));
        // Starting a page shows the progress bar. Finishing hides it and loads the bridge script
        // as a javascript: URL.
        webView.getWebViewClient().onPageStarted(activity.getWebView(), loaded(activity), null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress1).getVisibility());
        webView.getWebViewClient().onPageFinished(activity.getWebView(), loaded(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.progress1).getVisibility());
        assertTrue(loaded(activity).startsWith("javascript:(function(){\r\n  if(!window.WebViewJavascriptBridge)"));

        // A one-element array lets the anonymous receiver record the callback from inside the
        // inner class.
        final boolean[] confirmed = {false};
        JsResult result = new JsResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
                confirmed[0] = true;
            }
        });
        // Returning true means the app shows the alert itself instead of the web view's default
        // handling.
        assertTrue(webView.getWebChromeClient().onJsAlert(activity.getWebView(), "page", "Saved", result));
        assertEquals("Saved", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The dialog's click is handled on the main looper, so idle() must run before the result
        // can be seen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(confirmed[0]);
    }

    private static void touch(View button, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and metaState is 0.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void settingsButtonOpensSettingsOnATapAndSnapsToTheNearestEdgeAfterADrag() {
        OPERAWrapperActivity activity = dashboard(UniMagSwiper.class).get();
        View button = activity.findViewById(R.id.config_menu);
        // A down and an up at the same point count as a tap and open settings.
        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        touch(button, MotionEvent.ACTION_UP, 10, 10);
        idle();
        assertSettingsStarted(activity);

        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        // The pointer moves by (100, 200) from the down point, and the button follows by the same
        // amount, to x 100, y 200.
        touch(button, MotionEvent.ACTION_MOVE, 110, 210);
        assertEquals(100f, button.getX(), 0f);
        assertEquals(200f, button.getY(), 0f);
        // On release the button sits 100 px from the left edge and 200 px from the top. It snaps
        // to the left edge, so x becomes 0 and y stays 200.
        touch(button, MotionEvent.ACTION_UP, 110, 210);
        idle();
        // the left edge is nearer than the top one
        assertEquals(0f, button.getX(), 0f);
        assertEquals(200f, button.getY(), 0f);

        View container = activity.findViewById(R.id.layoutContainer);
        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        // Starting from (0, 200), the move adds 100 to x and containerHeight − buttonHeight − 220
        // to y. The button lands 20 px above the bottom limit at x 100.
        touch(button, MotionEvent.ACTION_MOVE, 110, container.getHeight() - button.getHeight() - 210);
        touch(button, MotionEvent.ACTION_UP, 110, 10);
        idle();
        // 20 px above the bottom edge, which is nearer than the left one
        assertEquals(100f, button.getX(), 0f);
        assertEquals(container.getHeight() - button.getHeight(), button.getY(), 0f);
        // Neither drag counts as a tap, so no further activity was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
