/*
 * Plays the web page asking for card data through the bridge and checks what the app loads back
 * into the page for each swiper class. Each test builds the dashboard with AppDriver.dashboard and
 * sends getCardInfo. It then drives the reader and runs the main looper with idle before reading
 * the last loaded URL, since answers come through that looper.
 */
package com.oracle.OPERACloudMobile;

import static com.oracle.OPERACloudMobile.AppDriver.dashboard;
import static com.oracle.OPERACloudMobile.AppDriver.idle;
import static com.oracle.OPERACloudMobile.AppDriver.key;
import static com.oracle.OPERACloudMobile.AppDriver.loaded;
import static com.oracle.OPERACloudMobile.AppDriver.reply;
import static com.oracle.OPERACloudMobile.AppDriver.send;
import static com.oracle.OPERACloudMobile.AppDriver.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.magtek.mobile.android.scra.MagTekSCRA;
import com.oracle.OPERACloudMobile.swipe.DummyNoOpSwiper;
import com.oracle.OPERACloudMobile.swipe.idtech.UniMagSwiper;
import com.oracle.OPERACloudMobile.swipe.magtek.MagTekSwiper;
import com.oracle.OPERACloudMobile.ui.activities.OPERAWrapperActivity;

import IDTech.MSR.uniMag.uniMagReader;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BridgeSwipeTest {

    private static final String GET_CARD_INFO = "{\"functionId\":\"getCardInfo\"}";

    /**
     * Unwraps the getCardInfo reply, failing if the last message loaded into the page belongs to
     * another function.
     */
    private static JSONObject response(OPERAWrapperActivity activity) throws Exception {
        JSONObject reply = reply(activity);
        assertEquals("getCardInfo", reply.getString("functionId"));
        return reply.getJSONObject("response");
    }

    @Test
    public void aUniMagSwipeReachesThePageAndListeningStops() throws Exception {
        OPERAWrapperActivity activity = dashboard(UniMagSwiper.class).get();
        send(activity, GET_CARD_INFO);
        // The swipe has a carriage return after each track and contains a quote and a backslash.
        // The expected trackData drops the carriage returns but keeps the quote and backslash,
        // which must survive the escaping that reply undoes.
        uniMagReader.swipe("%B4111^O'NEIL\\PAT^2912?\r;4111=2912?\r".getBytes());
        idle();
        JSONObject response = response(activity);
        assertEquals("%B4111^O'NEIL\\PAT^2912?;4111=2912?", response.getString("trackData"));
        assertEquals("UniMag", response.getString("deviceID"));

        // A second swipe after the answer must load nothing new, so listening ended with the first
        // swipe.
        String answered = loaded(activity);
        uniMagReader.swipe("%B5500^SECOND^2912?".getBytes());
        idle();
        assertEquals(answered, loaded(activity));
    }

    @Test
    public void anUnreadableSwipeAndAnUnplugReachThePageAsErrors() throws Exception {
        OPERAWrapperActivity activity = dashboard(UniMagSwiper.class).get();
        send(activity, GET_CARD_INFO);
        uniMagReader.swipeUnreadable();
        idle();
        // Both errors arrive as getCardInfo replies; the unplug error replaces the read error as
        // the last loaded URL.
        assertEquals("CARD_DATA_ERROR", response(activity).getString("error"));
        uniMagReader.unplug();
        idle();
        assertEquals("SWIPER_DISCONNECTED_ERROR", response(activity).getString("error"));
    }

    @Test
    public void stopListeningEndsTheWaitAndTheNoOpSwiperNeverAnswers() {
        OPERAWrapperActivity activity = dashboard(UniMagSwiper.class).get();
        send(activity, GET_CARD_INFO);
        send(activity, "{\"functionId\":\"stopListening\"}");
        uniMagReader.swipe("%B4111^CARD^2912?".getBytes());
        idle();
        // The page still holds the dashboard URL built from the server and client id settings, so
        // neither stopListening nor the later swipe loaded anything.
        assertEquals("http://hotel.test/app/C1/tablet", loaded(activity));

        // This swiper gives no answer at all to getCardInfo.
        activity = dashboard(DummyNoOpSwiper.class).get();
        send(activity, GET_CARD_INFO);
        assertEquals("http://hotel.test/app/C1/tablet", loaded(activity));
    }

    @Test
    public void aMagTekPickedFromTheDevicePickerConnectsAndPassesOnReadSwipes() throws Exception {
        OPERAWrapperActivity activity = dashboard(MagTekSwiper.class).get();
        // Building the dashboard with this swiper opens the Bluetooth device picker at once.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.bluetooth.devicepicker.action.LAUNCH", picker.getAction());
        // the picker reports no dismissal, so initializing again opens it again
        activity.getSwiper().initialize();
        assertEquals(picker.getAction(), shadowOf(activity).getNextStartedActivity().getAction());

        // Choosing a device is played as the picker's DEVICE_SELECTED broadcast carrying that
        // device.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:AA:BB:CC");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.bluetooth.devicepicker.action.DEVICE_SELECTED")
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        idle();
        assertTrue(activity.getSwiper().isConnected());

        send(activity, GET_CARD_INFO);
        MagTekSCRA.swipe("%B4111^CARD^2912?", "0A1B2C3D");
        idle();
        // For this swiper, trackData carries the second value given to swipe, not the track text.
        assertEquals("0A1B2C3D", response(activity).getString("trackData"));
        String answered = loaded(activity);
        // A further swipe after the answer loads nothing new into the page.
        MagTekSCRA.swipe("%E?", "FFFF");
        idle();
        assertEquals(answered, loaded(activity));
    }

    @Test
    public void getWorkstationIdAnswersWithTheSettingAndBadMessagesAreDropped() throws Exception {
        // The setting is written before the dashboard is built, and getWorkstationId returns it as
        // a plain string response.
        settings().putString(key(R.string.pref_workstation_id_key), "WS-7").commit();
        OPERAWrapperActivity activity = dashboard(UniMagSwiper.class).get();
        send(activity, "{\"functionId\":\"getWorkstationId\"}");
        JSONObject reply = reply(activity);
        assertEquals("getWorkstationId", reply.getString("functionId"));
        assertEquals("WS-7", reply.getString("response"));

        String answered = loaded(activity);
        // Broken JSON, a message without a functionId and an unknown functionId are each dropped
        // without any reply.
        send(activity, "{functionId:");
        send(activity, "{\"data\":{}}");
        send(activity, "{\"functionId\":\"noSuchFunction\"}");
        assertEquals(answered, loaded(activity));
    }
}
