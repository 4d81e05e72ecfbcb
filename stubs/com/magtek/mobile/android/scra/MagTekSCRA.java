package com.magtek.mobile.android.scra;

import android.os.Handler;

/**
 * Stand-in for the MagTek SCRA SDK's reader, a Bluetooth card reader whose SDK no registry
 * serves. It reports to the Handler it is given: what=1 with arg1 0, 1 or 2 for disconnected,
 * connected and connecting; what=2 when a card's data starts to arrive and what=3 with the
 * response data once it has. Opening a device with an id acts as the reader in reach. What the
 * device does is played with the static methods swipe and unplug, which act on the open reader;
 * an unreadable swipe is one whose track 1 is the reader's error track "%E?".
 */
public class MagTekSCRA {

    /** The reader whose device is open, as the one device in reach reports to it. */
    private static MagTekSCRA opened;

    private final Handler handler;
    private String deviceId;
    private boolean connected;
    private String track1;
    private String responseData;

    public MagTekSCRA(Handler handler) {
        this.handler = handler;
    }

    public void setDeviceType(int deviceType) {
    }

    public void setDeviceID(String deviceId) {
        this.deviceId = deviceId;
    }

    public void listenForEvents(long events) {
    }

    public void openDevice() {
        if (deviceId == null || connected) {
            return;
        }
        report(1, 2, null);
        connected = true;
        opened = this;
        report(1, 1, null);
    }

    public void closeDevice() {
        if (connected) {
            connected = false;
            if (opened == this) {
                opened = null;
            }
            report(1, 0, null);
        }
    }

    public boolean isDeviceConnected() {
        return connected;
    }

    public String getTrack1() {
        return track1;
    }

    public String getResponseData() {
        return responseData;
    }

    private void report(int what, int arg1, Object obj) {
        handler.obtainMessage(what, arg1, 0, obj).sendToTarget();
    }

    /** Plays a card swiped, with the track 1 and the whole response the reader read from it. */
    public static void swipe(String track1, String responseData) {
        if (opened != null) {
            opened.track1 = track1;
            opened.responseData = responseData;
            opened.report(2, 0, responseData);
            opened.report(3, 0, responseData);
        }
    }

    /** Plays the reader switched off or out of reach. */
    public static void unplug() {
        if (opened != null) {
            opened.closeDevice();
        }
    }
}
