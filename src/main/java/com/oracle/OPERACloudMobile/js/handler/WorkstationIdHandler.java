package com.oracle.OPERACloudMobile.js.handler;

import com.oracle.OPERACloudMobile.js.JSMessage;
import com.oracle.OPERACloudMobile.js.WebViewJavascriptBridgeDelegate;
import com.oracle.OPERACloudMobile.ui.activities.OPERAWrapperActivity;

public class WorkstationIdHandler implements WebViewJavascriptBridgeDelegate.MessageHandler {

    @Override
    public String getFunctionId() {
        return "getWorkstationId";
    }

    @Override
    public void handleMessage(JSMessage msg, OPERAWrapperActivity context) {

    }
}
