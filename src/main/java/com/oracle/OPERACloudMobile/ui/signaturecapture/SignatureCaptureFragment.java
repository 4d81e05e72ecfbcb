/*
 * Shows a signature-capture page from the app's assets in a WebView, seeds it with text, and hands
 * the drawn result back to the host activity's WebView as a base64 PNG. newInstance stores the
 * sender and seed text as arguments, and onCreate reads them back. onCreateView wires the cancel
 * and next buttons to close and save, then configures the WebView and loads the page. When the
 * page finishes loading, the JavaScript bridge is injected and setText receives the seed text. The
 * host activity must be an OPERAWrapperActivity and must implement OnFragmentInteractionListener,
 * or the casts in onAttach, initWebView and save fail.
 */
package com.oracle.OPERACloudMobile.ui.signaturecapture;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.oracle.OPERACloudMobile.R;
import com.oracle.OPERACloudMobile.js.JSBridgeUtils;
import com.oracle.OPERACloudMobile.js.WebViewJavascriptBridgeDelegate;
import com.oracle.OPERACloudMobile.ui.activities.OPERAWrapperActivity;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SignatureCaptureFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SignatureCaptureFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_SENDER = "param1";
    /**
     * Argument keys: the sender value names the host page component that receives the finished
     * signature, and the seed value is the text pushed into the signature page.
     */
    private static final String ARG_SEED_DATA = "param2";

    /**
     * Assigned in onCreateView; save reads its size and draws it into a bitmap.
     */
    public WebView sigWebView;
    /**
     * Created once by getWebViewClient and reused afterwards.
     */
    private WebViewClient wvClient;
    private Button close;
    private Button next;
    private SignatureView sigView;
    private int originalOrientation;
    private String sender;
    private String seedData;

    /**
     * Set in onAttach and cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Both strings go into the arguments bundle rather than fields, so they survive when the
     * framework recreates the fragment through the empty constructor.
     */
    public static SignatureCaptureFragment newInstance(String sender, String seedData) {
        SignatureCaptureFragment fragment = new SignatureCaptureFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SENDER, sender);
        args.putString(ARG_SEED_DATA, seedData);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Removes the fragment without sending anything to the host page; commit schedules the removal
     * rather than running it at once.
     */
    public void close() {
        getActivity().getFragmentManager().beginTransaction().remove(this).commit();
    }

    /**
     * Renders the WebView into a bitmap, scales it to a width of 2048, encodes it as base64 PNG,
     * queues it as an event on the host WebView, then removes this fragment.
     */
    public void save() {

        // The bitmap is one and a half times the content height, so content 400 tall gives a
        // capture 600 tall.
        int bitmapHeight = sigWebView.getContentHeight() + sigWebView.getContentHeight() / 2;
        Bitmap image = Bitmap.createBitmap(sigWebView.getWidth(), bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        sigWebView.draw(canvas);
        ByteArrayOutputStream pngArray = new ByteArrayOutputStream();

        // keep the aspect ratio while scaling to a width of 2048
        int newHeight = (int) (((float) bitmapHeight / sigWebView.getWidth()) * 2048);
        // The target height comes from the bitmap height. With content 400 tall and a view 800
        // wide, the 800x600 capture is scaled to 2048x1536.
        image = resizeImage(image, newHeight, 2048);

        // PNG is lossless, so the quality value of 100 has no effect.
        image.compress(Bitmap.CompressFormat.PNG, 100, pngArray);
        // NO_WRAP keeps line breaks out of the output; a newline would end the JavaScript string
        // literal it is placed in.
        String enc = Base64.encodeToString(pngArray.toByteArray(), Base64.NO_WRAP);
        OPERAWrapperActivity wrapperActivity = (OPERAWrapperActivity) getActivity();
        // JSONObject.quote turns the sender into a quoted, escaped JavaScript string, and
        // String.valueOf turns a null sender into the text null. The callback only logs the result
        // of the script.
        wrapperActivity.getWebView().evaluateJavascript("AdfCustomEvent.queue(AdfPage.PAGE.findComponent(" + JSONObject.quote(String.valueOf(sender)) + "),'signatureCaptureFinishedSigning', {image : \"" + enc + "\"});", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                Log.d("Logging return value", s);
            }
        });
        // Removal happens only after the script has been handed to the host WebView.
        getActivity().getFragmentManager().beginTransaction().remove(this).commit();
    }

    /**
     * Width and height are scaled independently, so the caller keeps the aspect ratio. For 800x600
     * to 2048x1536, both factors are 2.56; filter false skips bilinear filtering.
     */
    public Bitmap resizeImage(Bitmap image, int newHeight, int newWidth) {

        int width = image.getWidth();
        int height = image.getHeight();

        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        return Bitmap.createBitmap(image, 0, 0, width, height, matrix, false);
    }

    /**
     * The framework calls this constructor when it recreates the fragment, so it must stay public
     * and take no arguments.
     */
    public SignatureCaptureFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built without newInstance, which leaves sender
        // and seedData null.
        if (getArguments() != null) {
            sender = getArguments().getString(ARG_SENDER);
            seedData = getArguments().getString(ARG_SEED_DATA);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_signature_capture, container, false);
        close = v.findViewById(R.id.btnCancel);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        next = v.findViewById(R.id.btnNext);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        sigWebView = v.findViewById(R.id.sigWebView);
        // The page is loaded from the app's asset folder.
        initWebView("file:///android_asset/SignatureComponent.html");
        return v;
    }

    private void clear() {
        sigView.clear();
    }

    /**
     * Settings and both clients are installed, and the bridge is prepared, before loadUrl runs, so
     * they are in place when the page starts loading.
     */
    private void initWebView(String targetURL) {

        // This setter only exists from API level 16, hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            sigWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        }

        // Clearing the cache and disabling it makes each load read the page again.
        sigWebView.clearCache(true);
        sigWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        sigWebView.getSettings().setJavaScriptEnabled(true);
        sigWebView.getSettings().setDomStorageEnabled(true);
        sigWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        sigWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        sigWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        // The page is laid out at its own viewport width and zoomed out so it fits the view.
        sigWebView.getSettings().setUseWideViewPort(true);
        sigWebView.getSettings().setLoadWithOverviewMode(true);
        sigWebView.getSettings().setSupportZoom(true);
        sigWebView.getSettings().setBuiltInZoomControls(true);
        sigWebView.getSettings().setDisplayZoomControls(false);


        sigWebView.setWebChromeClient(new WebChromeClient() {
            // The default implementation returns false, so no new window is ever opened.
            public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
                Log.i("OPERA", "New window is not supported for now.");
                return super.onCreateWindow(view, dialog, userGesture, resultMsg);
            }


            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Log.i("OPERA", "Alert:" + message + " by " + url);
                // The alert is confirmed at once so the page's script goes on; returning true marks
                // it as handled, so WebView shows no dialog.
                result.confirm();
                return true;
            }
        });

        // getWebViewClient returns the same cached client on every call.
        sigWebView.setWebViewClient(getWebViewClient());
        // Prepares the bridge between this WebView and the host activity.
        WebViewJavascriptBridgeDelegate.prepare((OPERAWrapperActivity) getActivity(), sigWebView);
        sigWebView.loadUrl(targetURL);

    }

    private WebViewClient getWebViewClient() {

        if (wvClient == null) {
            wvClient = new WebViewClient() {
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    Log.d("OPERA", "Received Certificate errors, cancelling..");
                    handler.cancel();
                }


                @Override
                public void onPageFinished(WebView view, String url) {
                    // The bridge is injected before the seed text is sent, and both happen after
                    // every finished page load.
                    super.onPageFinished(view, url);
                    Log.d("OPERA", "Page Finished Loading URL: " + url);
                    Log.d("OPERA", "WebView's URL: " + view.getUrl());
                    JSBridgeUtils.loadJavascriptBridge(view);
                    sigWebView.evaluateJavascript("SignatureComponentHandle.setText(" + JSONObject.quote(String.valueOf(seedData)) + ");", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            Log.d("Logging return value", s);
                        }
                    });
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    Log.d("OPERA", "Recieved Error Failing URL:" + failingUrl + ":" + description);
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }
            };

        }
        return wvClient;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Records the activity's orientation when the fragment attaches.
        originalOrientation = activity.getResources().getConfiguration().orientation;
        try {
            // A host that does not implement the interface fails here, with a message naming the
            // activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference so the detached fragment no longer holds it.
        mListener = null;
    }


    /**
     * Callback that the host activity must implement; onAttach enforces this.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

}
