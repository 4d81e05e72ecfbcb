package IDTech.MSR.uniMag;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the ID TECH UniMag SDK's reader, a card reader in the audio jack whose SDK no
 * registry serves. A registered reader acts as attached: it reports connected at once. What the
 * device does is played with the static methods swipe, swipeUnreadable and unplug, which act on
 * the reader that listens.
 */
public class uniMagReader {

    /** The reader that listens, as the one device in the jack reports to it. */
    private static uniMagReader listening;

    private final uniMagReaderMsg msg;
    private String xmlFileNameWithPath;
    private boolean waitingForSwipe;

    public uniMagReader(uniMagReaderMsg msg, Context context) {
        this.msg = msg;
    }

    public void setXMLFileNameWithPath(String path) {
        xmlFileNameWithPath = path;
    }

    /** Returns whether the configuration file set with setXMLFileNameWithPath is there. */
    public boolean loadingConfigurationXMLFile(boolean updateAutomatically) {
        return xmlFileNameWithPath != null && new File(xmlFileNameWithPath).exists();
    }

    public void setVerboseLoggingEnable(boolean enable) {
    }

    public void registerListen() {
        listening = this;
        msg.onReceiveMsgToConnect();
        msg.onReceiveMsgConnected();
    }

    public void unregisterListen() {
        if (listening == this) {
            listening = null;
        }
        waitingForSwipe = false;
    }

    /** Starts waiting for a swipe; the wait lasts until stopSwipeCard. */
    public boolean startSwipeCard() {
        if (listening != this) {
            return false;
        }
        waitingForSwipe = true;
        msg.onReceiveMsgToSwipeCard();
        return true;
    }

    public void stopSwipeCard() {
        waitingForSwipe = false;
    }

    /** Plays a card swiped with the given track data; nothing arrives unless a swipe is awaited. */
    public static void swipe(byte[] cardData) {
        if (listening != null && listening.waitingForSwipe) {
            listening.msg.onReceiveMsgProcessingCardData();
            listening.msg.onReceiveMsgCardData((byte) 0, cardData);
        }
    }

    /** Plays a swipe that could not be read. */
    public static void swipeUnreadable() {
        if (listening != null && listening.waitingForSwipe) {
            listening.msg.onReceiveMsgFailureInfo(0, "card data could not be read");
        }
    }

    /** Plays the reader pulled out of the jack. */
    public static void unplug() {
        if (listening != null) {
            uniMagReader reader = listening;
            reader.waitingForSwipe = false;
            listening = null;
            reader.msg.onReceiveMsgDisconnected();
        }
    }
}
