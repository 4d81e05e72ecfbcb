/*
 * Drives an ID Tech UniMag reader through its uniMagReader library. The constructor copies a
 * bundled XML config into app storage, points the reader at it and registers for events. Reader
 * events arrive in the inner message handler, which records connection state and posts work to an
 * Android Handler, so toasts and callback calls run on that handler's thread. listen starts a
 * swipe, and stopListening and shutdown stop it, with shutdown also unregistering the reader. Card
 * data goes to handleTrackData, and disconnects, timeouts and read failures become onError codes.
 */
package com.oracle.OPERACloudMobile.swipe.idtech;

import IDTech.MSR.XMLManager.StructConfigParameters;
import IDTech.MSR.uniMag.uniMagReader;
import IDTech.MSR.uniMag.uniMagReaderMsg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.oracle.OPERACloudMobile.R;
import com.oracle.OPERACloudMobile.swipe.BaseSwiperImpl;
import com.oracle.OPERACloudMobile.swipe.Swiper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Handles communication with the ID Tech UniMag.
 */
public class UniMagSwiper extends BaseSwiperImpl {
	
	/**
	 * Created once in initializeSwiper; listen, stopListening and shutdown all assume it is
	 * non-null.
	 */
	private uniMagReader myUniMagReader;
    private UniMagMsgHandler uniMagMsgHandler;
    /**
     * Starts false and is changed only by the connected and disconnected reader messages;
     * isConnected returns it as is.
     */
    private boolean isConnected = false;

    /**
     * Created without an explicit looper, so it is bound to the thread that builds the swiper, and
     * every runnable posted from reader messages runs there.
     */
    Handler androidHandler = new Handler();
    /**
     * The dialog currently tracked, if any; dismissCurrDialog clears it.
     */
    private AlertDialog currDialog = null;

    private static final String DEVICE_ID = "UniMag";

	public UniMagSwiper(Activity parentActivity, Swiper.SwiperCallback callback) {
        super(parentActivity, callback);

        // All reader setup happens here, which is why initialize() is empty.
        initializeSwiper(parentActivity);
	}

    private void initializeSwiper(Activity parentActivity) {
        // The message handler must exist before the reader, because the reader is built with it
        // and sends all its events to it.
        uniMagMsgHandler = new UniMagMsgHandler();
        if (null == myUniMagReader) {
            myUniMagReader = new uniMagReader(uniMagMsgHandler, parentActivity);
        }
        // A failed copy yields null and a missing file is also turned into null, so in both cases
        // the reader is given a null config path.
        String fileNameWithPath = getFileFromRaw(parentActivity);
        if (!isFileExist(fileNameWithPath)) {
            fileNameWithPath = null;
        }
        // The config path is set before loadingConfigurationXMLFile runs, and registerListen comes
        // last, after the path, config loading and logging are set.
        myUniMagReader.setXMLFileNameWithPath(fileNameWithPath);
        myUniMagReader.loadingConfigurationXMLFile(false);
        myUniMagReader.setVerboseLoggingEnable(true);
        myUniMagReader.registerListen();
    }

    /**
     * Returns false for a null name as well as for a path that does not exist, so a failed copy
     * and a missing file are treated alike.
     */
    private boolean isFileExist(String fileName) {
        boolean bRet = false;

        if (fileName != null) {
            File f = new File(fileName);
            if (f.exists()) {
                bRet = true;
            }
        }
        return bRet;
    }

    /**
     * Reads the raw resource into a buffer sized by available(), writes it as a private file of
     * the same name in the app's files directory, and returns that file's full path. Any exception
     * is printed and the method returns null.
     */
    private String getFileFromRaw(Activity parentActivity) {
        String xmlFileNameWithPath = "umcfg422.xml";
        try {
            InputStream inputStream = parentActivity.getResources().openRawResource(R.raw.umcfg422);

            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();

            // Removes a copy left by an earlier run before the new one is written.
            parentActivity.deleteFile(xmlFileNameWithPath);
            FileOutputStream fout = parentActivity.openFileOutput(xmlFileNameWithPath, Context.MODE_PRIVATE);

            fout.write(buffer);
            fout.close();

            File fileDir = parentActivity.getFilesDir();
            // Builds the path from the files directory's parent and name; a parent P and name
            // files give P/files/umcfg422.xml.
            xmlFileNameWithPath = fileDir.getParent() + File.separator + fileDir.getName();
            xmlFileNameWithPath += File.separator + "umcfg422.xml";
        } catch (Exception e) {
            e.printStackTrace();
            xmlFileNameWithPath = null;
        }

        return xmlFileNameWithPath;
    }

	@Override
	public void listen() {
        // Logs through the base class, then asks the reader to wait for a swipe; the outcome comes
        // back through the message handler, not as a return value.
        super.listen();
        myUniMagReader.startSwipeCard();
	}

    private void showSwipeDialog() {
        dismissCurrDialog();

        currDialog = new AlertDialog.Builder(getParentActivity()).create();
        currDialog.setTitle(getParentActivity().getString(R.string.swipe_prompt_title));
        currDialog.setMessage(getParentActivity().getString(R.string.swipe_prompt_message));
        currDialog.setButton(getParentActivity().getString(R.string.swipe_prompt_cancel_btn), new AlertDialog.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                stopListening();

                dialog.dismiss();
            }
        });
        currDialog.show();
    }

    private void showTimeoutDialog() {
        dismissCurrDialog();

        currDialog = new AlertDialog.Builder(getParentActivity()).create();
        currDialog.setTitle(getParentActivity().getString(R.string.swipe_timeout_prompt_title));
        currDialog.setMessage(getParentActivity().getString(R.string.swipe_timeout_prompt_message));
        currDialog.setButton(getParentActivity().getString(R.string.yes_btn), new AlertDialog.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                listen();
            }
        });
        currDialog.setButton2(getParentActivity().getString(R.string.no_btn), new AlertDialog.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        currDialog.show();
    }

    /**
     * Only a dialog that is still showing is dismissed and the field cleared; otherwise the field
     * is left as it is.
     */
    private void dismissCurrDialog() {
        if (currDialog != null && currDialog.isShowing()) {
            currDialog.dismiss();
            currDialog = null;
        }
    }

	@Override
	public void stopListening() {
        // Stops the pending swipe but leaves the listener registered, so listen can start a new
        // swipe later; shutdown also unregisters.
        myUniMagReader.stopSwipeCard();
	}

	@Override
	public boolean isConnected() {
        return isConnected;
	}

	/**
	 * Left empty because the constructor already configured and registered the reader.
	 */
	@Override
	public void initialize() {
	}

	@Override
	public void shutdown() {
        // Stops any swipe in progress before unregistering the listener.
        myUniMagReader.stopSwipeCard();
        myUniMagReader.unregisterListen();
    }

    @Override
    public String getWebDeviceId() {
        return DEVICE_ID;
    }



    /**
     * Receives the reader's callbacks; those that matter update isConnected or post a runnable to
     * androidHandler, and the rest have empty bodies.
     */
    private class UniMagMsgHandler implements uniMagReaderMsg {

    @Override
    public void onReceiveMsgToConnect() {
    }

    @Override
    public void onReceiveMsgConnected() {
            // Set directly on the calling thread, before the toast is posted, so isConnected
            // reports true even before the toast appears.
            isConnected = true;
        androidHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getParentActivity(), R.string.device_connected, Toast.LENGTH_SHORT).show();
            }
        });

    }

        @Override
        public void onReceiveMsgDisconnected() {
            isConnected = false;
            androidHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getParentActivity(), R.string.device_disconnected, Toast.LENGTH_SHORT).show();
                    // Runs in the same posted runnable as the toast, after it, so the callback
                    // learns of the disconnect on the handler thread.
                    getCallback().onError(SwiperCallback.ERR_SWIPER_DISCONNECTED);
                }
            });
        }

        @Override
        public void onReceiveMsgTimeout(String timeoutMsg) {
            // The reader's timeoutMsg is not used; only the fixed ERR_SWIPER_TIMEOUT code is
            // passed on, on the handler thread.
            Log.i("OPERA", "uniMag timed out.");
            androidHandler.post(new Runnable() {
                @Override
                public void run() {
                    getCallback().onError(SwiperCallback.ERR_SWIPER_TIMEOUT);
                }
            });
        }

    @Override
    public void onReceiveMsgToSwipeCard() {
    }

    /**
     * The parameters are final so the posted runnable can read them; decoding and the callback run
     * later on the handler thread.
     */
    @Override
    public void onReceiveMsgCardData(final byte flagOfCardData, final byte[] cardData) {
        androidHandler.post(new Runnable() {
            @Override
            public void run() {
                    // Bit 0x04 of the flag tells which tracks were returned
                    byte cardData1n2 = (byte) (flagOfCardData & 0x04);

                    // Masking with 0x04 leaves only 0x00 or 0x04, and both branches decode the
                    // bytes the same way with the default charset; for example flag 0x06 masks to
                    // 0x04 and 0x02 to 0x00, and both reach handleTrackData with the same string.
                    String _strMSRData = null;
                    if (cardData1n2 == 0x00) {
                        _strMSRData = new String(cardData);
                    }
                    if (cardData1n2 == 0x04) {
                        _strMSRData = new String(cardData);
                    }

                // Closes any prompt still showing before the decoded track string is handed to the
                // callback.
                dismissCurrDialog();
                getCallback().handleTrackData(_strMSRData);
            }
        });
    }

        @Override
        public void onReceiveMsgFailureInfo(int arg0, final String err) {
            // The numeric code arg0 is not used and err is only logged; the callback receives the
            // fixed ERR_UNABLE_TO_READ code.
            Log.e("OPERA", "uniMag error: " + err);
            androidHandler.post(new Runnable() {
                @Override
                public void run() {
                    getCallback().onError(SwiperCallback.ERR_UNABLE_TO_READ);
                }
            });
        }

    /**
     * Command results, SD card, auto-config, calibration and processing messages are all ignored.
     */
    @Override
    public void onReceiveMsgCommandResult(int arg0, byte[] arg1) {
    }

    @Override
    public void onReceiveMsgSDCardDFailed(String arg0) {
    }

    @Override
    public void onReceiveMsgAutoConfigProgress(int arg0) {
    }

    @Override
    public void onReceiveMsgProcessingCardData() {
    }

    /**
     * Answers every grant request from the reader with true, without asking the user.
     */
    @Override
    public boolean getUserGrant(int arg0, String arg1) {
        return true;
    }

    @Override
    public void onReceiveMsgToCalibrateReader() {
    }

    @Override
    public void onReceiveMsgAutoConfigProgress(int arg0, double arg1, String arg2) {
    }

    @Override
    public void onReceiveMsgAutoConfigCompleted(StructConfigParameters arg0) {
    }
}
}
