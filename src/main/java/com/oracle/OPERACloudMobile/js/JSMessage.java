package com.oracle.OPERACloudMobile.js;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON wrapped class that provides handy constructs on the HTML5 messages.
 * Used mostly to help the MessageHandlerFactory resolve the MessageHandler
 * from the function ID contained in the message.
 *
 */

public class JSMessage extends JSONObject {

    /**
     * {@link org.json.JSONObject#JSONObject(String)}
     */
    private JSMessage(String jsonMsg) throws JSONException{
        super(jsonMsg);
    }

    public static class InvalidMessageException extends Exception{

    }
    /**
     * Returns the function ID found on the message if available.
     * @return function ID or null if not available.
     */
    public String getFunctionId() {
        String funcId = null;
        try
        {
            // A missing key throws JSONException, which leaves the result null.
            funcId = getString(JSConstants.MSG_ATTR_FUNC_ID);
        } catch(JSONException jsex){
            //does nothing. Not terribly pretty but it saves a lot of lines of code and the reality is,
            //there is only one way of this happening:
            //The attribute not being in the JSON message.
        }

        return funcId;
    }

    /**
     * Creates and instances for the specified message.
     * @param msg message to be resolved by the JSMessage class.
     * @return {@link JSMessage} instance.
     * @throws InvalidMessageException if the message has no function ID.
     */
    public static JSMessage createInstance(String msg) throws JSONException, InvalidMessageException {
        JSMessage jsMsg = null;

        // Malformed JSON throws JSONException here, before the functionId check runs.
        JSMessage jsonObj =  new JSMessage(msg);

        // Only messages containing functionId get through, so instances from this factory always
        // have the key.
        if ( jsonObj.has(JSConstants.MSG_ATTR_FUNC_ID))
        {
            jsMsg = jsonObj;
        }

        if ( jsMsg == null ) {
            // Built without a message, so getMessage() returns null when the caller logs it.
            throw new InvalidMessageException();
        }

        return jsMsg;
    }

}
