/*
 * Checks both signature screens through the bridge. invokeSignatureCapture opens
 * SignatureCaptureFragment: its page is shown the seed, and its Next button sends a scaled PNG to
 * the main page in an ADF event. invokeSignatureView, sent from that page, opens the drawing pad,
 * whose Save hands a PNG back to the signature page. ShadowLoadedWebView gives web views a real
 * frame and a content height, so the capture has a size.
 */
package com.oracle.OPERACloudMobile;

import static com.oracle.OPERACloudMobile.AppDriver.dashboard;
import static com.oracle.OPERACloudMobile.AppDriver.idle;
import static com.oracle.OPERACloudMobile.AppDriver.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.oracle.OPERACloudMobile.swipe.DummyNoOpSwiper;
import com.oracle.OPERACloudMobile.ui.activities.OPERAWrapperActivity;
import com.oracle.OPERACloudMobile.ui.signaturecapture.SignatureCaptureFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignatureTest {

    /** The host's part: a loaded page has a frame and a height, which Robolectric's web view lacks. */
    @Implements(WebView.class)
    public static class ShadowLoadedWebView extends ShadowWebView {
        @ForType(View.class)
        interface ViewFrame {
            @Direct
            boolean setFrame(int left, int top, int right, int bottom);
        }

        @Implementation
        protected boolean setFrame(int left, int top, int right, int bottom) {
            // Running the real setFrame gives the web view its laid-out width and height, which
            // the captured image's size is checked against.
            return reflector(ViewFrame.class, realView).setFrame(left, top, right, bottom);
        }

        @Implementation
        protected int getContentHeight() {
            // The aspect check in the first test builds on this value: 1.5 times 200 is the 300
            // used there.
            return 200;
        }
    }

    private static SignatureCaptureFragment capture(OPERAWrapperActivity activity) {
        // The seed holds an apostrophe, which must reach the page unchanged inside a double-quoted
        // literal.
        send(activity, "{\"functionId\":\"invokeSignatureCapture\",\"data\":{\"sender\":\"pt1:sig\",\"seed\":\"Guest: O'Neil\"}}");
        return (SignatureCaptureFragment) activity.getFragmentManager().findFragmentByTag("Sig_Capture");
    }

    private static boolean inked(Bitmap image) {
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                // Any pixel that is neither fully transparent nor opaque white counts as ink.
                if (image.getPixel(x, y) != 0 && image.getPixel(x, y) != 0xFFFFFFFF) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean inked(View pad) {
        Bitmap image = Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888);
        pad.draw(new Canvas(image));
        return inked(image);
    }

    /** Decodes the PNG that a script hands to the page in a double-quoted base64 literal. */
    private static Bitmap png(String script) {
        // Splitting on quotes puts the base64 text second from last. For example,
        // setSignature("ABC"); splits into setSignature(, ABC and ");", and index length minus 2
        // picks ABC.
        String[] quoted = script.split("\"");
        byte[] png = Base64.decode(quoted[quoted.length - 2], Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    private static void stroke(View pad, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, with no meta keys pressed.
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    @Config(shadows = ShadowLoadedWebView.class)
    public void theSignaturePageShowsTheSeedAndNextSendsTheSignedImageToThePage() throws Exception {
        OPERAWrapperActivity activity = dashboard(DummyNoOpSwiper.class).get();
        SignatureCaptureFragment capture = capture(activity);
        // Sending the message again returns the same fragment, so a second invoke adds no second
        // capture screen.
        assertSame(capture, capture(activity));
        assertTrue(capture.isVisible());
        ShadowWebView page = shadowOf(capture.sigWebView);
        assertEquals("file:///android_asset/SignatureComponent.html", page.getLastLoadedUrl());
        // onPageFinished is called by hand since nothing really loads; afterwards the bridge
        // script must be injected and the seed text set.
        page.getWebViewClient().onPageFinished(capture.sigWebView, page.getLastLoadedUrl());
        assertTrue(page.getLastLoadedUrl().contains("window.WebViewJavascriptBridge = {"));
        assertEquals("SignatureComponentHandle.setText(\"Guest: O'Neil\");", page.getLastEvaluatedJavascript());
        boolean[] confirmed = {false};
        // An alert from the page is confirmed at once rather than shown.
        page.getWebChromeClient().onJsAlert(capture.sigWebView, "page", "Sign below", new JsResult(result -> confirmed[0] = true));
        assertTrue(confirmed[0]);

        capture.getView().findViewById(R.id.btnNext).performClick();
        idle();
        String script = shadowOf(activity.getWebView()).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("AdfCustomEvent.queue(AdfPage.PAGE.findComponent(\"pt1:sig\"),'signatureCaptureFinishedSigning', {image : \""));
        Bitmap signed = png(script);
        // Worked example: the height check expects 2048 × 300 / width, so a web view 480 pixels
        // wide would give 1280, allowed to differ by one.
        assertEquals(2048, signed.getWidth());
        // the 1.5 times content height capture keeps its aspect ratio
        assertEquals(2048f * 300 / capture.sigWebView.getWidth(), signed.getHeight(), 1);
        // Next removes the capture screen; Cancel below removes it as well.
        assertNull(activity.getFragmentManager().findFragmentByTag("Sig_Capture"));

        capture(activity).getView().findViewById(R.id.btnCancel).performClick();
        idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("Sig_Capture"));
    }

    @Test
    public void theSignaturePadDrawsClearsAndHandsItsSignatureToTheSignaturePage() throws Exception {
        OPERAWrapperActivity activity = dashboard(DummyNoOpSwiper.class).get();
        WebView signaturePage = capture(activity).sigWebView;
        // Reads the whole asset, since the \A delimiter matches only at the start of input. This
        // confirms the page sends invokeSignatureView and defines setSignature.
        String source = new Scanner(activity.getAssets().open("SignatureComponent.html")).useDelimiter("\\A").next();
        assertTrue(source.contains("functionId: 'invokeSignatureView'") && source.contains("setSignature: function"));

        // The message goes through the bridge on the signature page's own web view, not the main
        // one.
        send(signaturePage, "{\"functionId\":\"invokeSignatureView\"}");
        View padScreen = activity.getFragmentManager().findFragmentByTag("Sig_Capture_View").getView();
        View pad = padScreen.findViewById(R.id.signatureView);
        assertFalse(inked(pad));
        // Down, move and up draw a visible line, and Clear must leave no ink.
        stroke(pad, MotionEvent.ACTION_DOWN, 20, 20);
        stroke(pad, MotionEvent.ACTION_MOVE, 80, 60);
        stroke(pad, MotionEvent.ACTION_UP, 120, 40);
        assertTrue(inked(pad));
        padScreen.findViewById(R.id.btnClear).performClick();
        assertFalse(inked(pad));

        stroke(pad, MotionEvent.ACTION_DOWN, 30, 30);
        stroke(pad, MotionEvent.ACTION_UP, 90, 50);
        // Save must hand an inked PNG to the signature page and remove the pad while the capture
        // screen stays visible.
        padScreen.findViewById(R.id.btnSave).performClick();
        idle();
        String script = shadowOf(signaturePage).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("SignatureComponentHandle.setSignature(\""));
        assertTrue(inked(png(script)));
        assertNull(activity.getFragmentManager().findFragmentByTag("Sig_Capture_View"));
        assertTrue(activity.getFragmentManager().findFragmentByTag("Sig_Capture").isVisible());
    }
}
