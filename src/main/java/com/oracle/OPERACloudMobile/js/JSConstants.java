/*
 * String keys shared by the Java message handlers and page scripts: function IDs that name the
 * requested action, plus JSON attribute names inside messages.
 */
package com.oracle.OPERACloudMobile.js;

public final class JSConstants {

    public static final String FUNC_ID_CARD_SWIPE_START = "getCardInfo";
    public static final String FUNC_ID_CARD_SWIPE_STOP = "stopListening";
    public static final String FUNC_ID_WORKSTATION_ID = "getWorkstationId";
    public static final String FUNC_ID_INVOKE_SIGNATURECAPTURE_ID ="invokeSignatureCapture";
    public static final String FUNC_ID_INVOKE_SIGNATURE_VIEW_ID = "invokeSignatureView";
    public static final String FUNC_ID_EXTERNAL_LINK = "launchInSafari";
	public static final String FUNC_ID_EXTERNAL_WINDOW = "launchInNewWindow";
    public static final String EXTERNAL_LINK_DATA = "data";
    public static final String EXTERNAL_LINK_DATA_DESTINATION = "destination";

    /**
     * JSMessage.createInstance rejects any message without this attribute, and getFunctionId reads
     * it so MessageHandlerFactory can choose the handler.
     */
    public static final String MSG_ATTR_FUNC_ID = "functionId";
    public static final String RESPONSE = "response";
}
