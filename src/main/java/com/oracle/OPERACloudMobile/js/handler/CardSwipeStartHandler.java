/*
 * Starts card-swipe listening when the web page sends the swipe-start bridge message, by telling
 * the activity's swiper to listen.
 */
package com.oracle.OPERACloudMobile.js.handler;

import com.oracle.OPERACloudMobile.js.JSConstants;
import com.oracle.OPERACloudMobile.js.JSMessage;
import com.oracle.OPERACloudMobile.js.WebViewJavascriptBridgeDelegate;
import com.oracle.OPERACloudMobile.swipe.Swiper;
import com.oracle.OPERACloudMobile.ui.activities.OPERAWrapperActivity;

public class CardSwipeStartHandler implements WebViewJavascriptBridgeDelegate.MessageHandler {

    @Override
    public void handleMessage(JSMessage msg, OPERAWrapperActivity context) {
        Swiper swiper = context.getSwiper();

        // When the activity returns no swiper, the message is dropped and the page gets no reply
        // or error.
        if (swiper != null){
            swiper.listen();
        }
    }

    @Override
    public String getFunctionId() {
        return JSConstants.FUNC_ID_CARD_SWIPE_START;
    }
}
