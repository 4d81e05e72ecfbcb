package IDTech.MSR.uniMag;

import IDTech.MSR.XMLManager.StructConfigParameters;

/**
 * Stand-in for the ID TECH UniMag SDK's listener interface, which no registry serves: the events
 * that a uniMagReader reports to the app.
 */
public interface uniMagReaderMsg {

    void onReceiveMsgToConnect();

    void onReceiveMsgConnected();

    void onReceiveMsgDisconnected();

    void onReceiveMsgTimeout(String timeoutMsg);

    void onReceiveMsgToSwipeCard();

    void onReceiveMsgCardData(byte flagOfCardData, byte[] cardData);

    void onReceiveMsgFailureInfo(int index, String message);

    void onReceiveMsgCommandResult(int commandID, byte[] data);

    void onReceiveMsgSDCardDFailed(String message);

    void onReceiveMsgAutoConfigProgress(int percent);

    void onReceiveMsgProcessingCardData();

    boolean getUserGrant(int type, String message);

    void onReceiveMsgToCalibrateReader();

    void onReceiveMsgAutoConfigProgress(int percent, double result, String profileName);

    void onReceiveMsgAutoConfigCompleted(StructConfigParameters profile);
}
