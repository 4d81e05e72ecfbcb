/*
 * Connects to a MagTek card reader over Bluetooth through the MagTekSCRA library and turns its
 * handler messages into callback calls. initialize either launches the system Bluetooth device
 * picker, whose selection broadcast leads to initiateConnection, or reopens the last device by its
 * stored address. Library messages reach SCRAHandlerCallback on magTekHandler: a disconnect shows
 * a toast once and schedules a delayed reconnect, and a finished transfer passes the response data
 * to handleTrackData. shutdown sets a flag that stops later reconnects, drops any pending picker
 * receiver and closes the device.
 */
package com.oracle.OPERACloudMobile.swipe.magtek;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.magtek.mobile.android.scra.MagTekSCRA;
import com.oracle.OPERACloudMobile.R;
import com.oracle.OPERACloudMobile.swipe.BaseSwiperImpl;
import com.oracle.OPERACloudMobile.swipe.Swiper;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * MagTekSwiper is a wrapper class for handling communication with MagTek hardware.
 */
public class MagTekSwiper extends BaseSwiperImpl {

    /**
     * Address of the device last opened by initiateConnection; while it is null, initialize
     * launches the picker instead of reconnecting.
     */
    private String currentDeviceId;
    /**
     * Guards initialize against re-entry while a connection is being started. initiateConnection
     * clears it, and so does pickDevice once the picker is launched, since the picker reports no
     * dismissal.
     */
    private boolean isInitializing = false;
    /**
     * Volatile because the reconnect timer thread reads it; nothing clears it, so after shutdown
     * every later reconnect attempt is skipped.
     */
    private volatile boolean isShuttingDown = false;
    /**
     * Limits the disconnect toast to one per outage; a connected message clears it again.
     */
    private volatile boolean isDisconnectNotificationShown = false;
    /**
     * compareAndSet on this flag lets only one reconnect attempt run at a time across the timer
     * threads.
     */
    private AtomicBoolean isReacquiring = new AtomicBoolean(false);

    /**
     * Created without an explicit looper, so SCRAHandlerCallback runs on the thread that built the
     * swiper.
     */
    private Handler magTekHandler;
    private MagTekSCRA magTekSwiper;
    /**
     * Registered while the device picker waits for a selection; a new pick or shutdown
     * unregisters it.
     */
    private BluetoothConnectActivityReceiver mBluetoothPickerReceiver;

    public MagTekSwiper(Activity parentActivity, Swiper.SwiperCallback callback) {
        super(parentActivity, callback);

        // The handler must exist first, because the library object is created with it and posts
        // its messages to it.
        magTekHandler = new Handler(new SCRAHandlerCallback());
        magTekSwiper = new MagTekSCRA(magTekHandler);
    }

    @Override
    public void initialize() {
        if (!isInitializing) {
            isInitializing = true;
            // With no stored address the user picks a device; otherwise the stored address is
            // reused and no picker appears.
            if (currentDeviceId == null) {
                pickDevice();
            } else {
                initiateConnection(currentDeviceId);
            }
        }
    }

    /**
     * Applies the device settings and calls openDevice only when no device is connected, and
     * remembers the address for later reconnects. isInitializing is cleared either way, so a call
     * while connected simply ends the initialize. It is called from the picker receiver, from
     * initialize and from reconnect timer threads.
     */
    void initiateConnection(String deviceId) {
        if (!magTekSwiper.isDeviceConnected()) {
            magTekSwiper.setDeviceType(2);

            magTekSwiper.setDeviceID(deviceId);

            magTekSwiper.listenForEvents(7L);

            magTekSwiper.openDevice();

            currentDeviceId = deviceId;
        }

        isInitializing = false;
    }

    /**
     * Schedules one reconnect attempt 2000 ms later on a new Timer thread. The attempt is skipped
     * when shutting down, already connected, or while another attempt is running. The timer is
     * cancelled after its one run, so its thread ends.
     */
    void reinitiateConnection() {
        final Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // The attempt runs only after compareAndSet claims the flag, and the flag is
                // released as soon as initiateConnection returns.
                if (!isShuttingDown && !isConnected() && isReacquiring.compareAndSet(false, true)) {
                    Log.i("OPERA", "Reacquiring connection...");
                    initiateConnection(currentDeviceId);
                    isReacquiring.set(false);
                }
                timer.cancel();
            }
        };
        timer.schedule(timerTask, 2000);

    }


    /**
     * Empty, because this class never starts a swipe explicitly; the inherited listen only logs.
     */
    @Override
    public void stopListening() {
    }

    /**
     * Asks the library each time instead of keeping a flag, so the result is the device state at
     * the moment of the call.
     */
    @Override
    public boolean isConnected() {
        return magTekSwiper.isDeviceConnected();
    }

    @Override
    public void shutdown() {
        // Set first, so any reconnect timer that fires after this point is skipped.
        isShuttingDown = true;
        // Unregisters only a receiver still waiting for a pick; after a selection the receiver
        // clears this field itself, so the same receiver is never unregistered twice.
        if (mBluetoothPickerReceiver != null) {
            getParentActivity().unregisterReceiver(mBluetoothPickerReceiver);
            mBluetoothPickerReceiver = null;
        }
        magTekSwiper.closeDevice();
    }

    // Lets the user choose a Bluetooth device through the system device picker
    private void pickDevice() {
        // A receiver left over from an earlier launch is removed before the new one is registered,
        // so only one listens for the selection.
        if (mBluetoothPickerReceiver != null) {
            getParentActivity().unregisterReceiver(mBluetoothPickerReceiver);
        }
        mBluetoothPickerReceiver = new BluetoothConnectActivityReceiver();
        getParentActivity().registerReceiver(mBluetoothPickerReceiver, new IntentFilter("android.bluetooth.devicepicker.action.DEVICE_SELECTED"));
        getParentActivity().startActivity(new Intent("android.bluetooth.devicepicker.action.LAUNCH")
                .putExtra("android.bluetooth.devicepicker.extra.NEED_AUTH", false)
                .putExtra("android.bluetooth.devicepicker.extra.FILTER_TYPE", 0)
                .setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
        isInitializing = false;
    }

    /**
     * Handles the picker's DEVICE_SELECTED broadcast: it unregisters itself so a pick is handled
     * only once, shows a toast with the device name, and connects using the device's address.
     */
    private class BluetoothConnectActivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();

            if ("android.bluetooth.devicepicker.action.DEVICE_SELECTED".equals(action)) {
                context.unregisterReceiver(this);
                mBluetoothPickerReceiver = null;

                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                String toastText = "Connecting to " + device.getName();
                Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
                initiateConnection(device.getAddress());
            }
        }
    }

    @Override
    public String getWebDeviceId() {
        return null;
    }

    /**
     * Dispatches library messages on msg.what: 1 carries the connection state in arg1, while 2 and
     * 3 are logged as transfer start and end. Other kinds are consumed when they carry an object.
     * Returning true marks a message handled; false lets the Handler go on to its own
     * handleMessage, and this is also the result after any exception.
     */
    private class SCRAHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            try {
                Log.i("OPERA", "callback!");

                switch (msg.what) {
                    case 1:
                        switch (msg.arg1) {
                            case 0:
                                Log.i("OPERA", "DEVICE DISCONNECTED");
                                // The toast appears only for the first disconnect message of an
                                // outage, but every such message schedules a reconnect; the
                                // reconnect guards still allow only one attempt at a time.
                                if (!isDisconnectNotificationShown) {
                                    Toast.makeText(getParentActivity(), R.string.device_disconnected, Toast.LENGTH_SHORT).show();

                                    isDisconnectNotificationShown = true;
                                }
                                reinitiateConnection();
                                break;
                            case 1:
                                Log.i("OPERA", "DEVICE CONNECTED");
                                // Re-arms the disconnect toast for the next outage.
                                isDisconnectNotificationShown = false;
                                Toast.makeText(getParentActivity(), R.string.device_connected, Toast.LENGTH_SHORT).show();

                                break;
                            case 2:
                                Log.i("OPERA", "DEVICE CONNECTING");

                                break;
                            default:
                                break;
                        }

                        break;
                    case 2:
                        if (msg.obj != null) {
                            Log.i("OPERA", "DEVICE DATA TRANSFER START");
                            return true;
                        }

                        break;
                    case 3:
                        // Requires a non-empty obj. The response is then forwarded unless
                        // getTrack1 returns exactly "%E?", and the message counts as handled
                        // either way.
                        if (msg.obj != null && !"".equals(msg.obj)) {
                            if (!"%E?".equals(magTekSwiper.getTrack1())) {

                                Log.i("OPERA", "Transfer ended!!!!");

                                // When no callback is set, the data is dropped without an error.
                                if (getCallback() != null) {
                                    getCallback().handleTrackData(magTekSwiper.getResponseData());

                                }
                            }
                            return true;
                        }

                        break;
                    default:
                        // Message kinds not listed above are consumed only when they carry an
                        // object.
                        if (msg.obj != null) {
                            return true;
                        }

                        break;
                }
            } catch (Exception e) {
                // String.valueOf turns a null exception message into the text "null", and the
                // method then returns false.
                Log.e("OPERA", String.valueOf(e.getMessage()));
            }

            return false;
        }
    }
}
