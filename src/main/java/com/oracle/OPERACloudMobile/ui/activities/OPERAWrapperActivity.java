/*
 * Shows one WebView whose start URL is resolved from stored preferences, and links it to a card
 * swiper and to an external PDF viewer. onCreate builds the swiper callback, sets up the WebView
 * and its JavaScript bridge, and adds a draggable settings button and a listener that resets zoom
 * when the soft keyboard closes. onResume makes this activity the application's current activity.
 * It then opens the preference screen if settings are incomplete; otherwise it reloads the page or
 * recreates the swiper when those settings changed. Swipe results and errors reach the page as
 * JSON through the bridge, and downloadPDF fetches a report in the background and hands it to
 * another app.
 */
package com.oracle.OPERACloudMobile.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.oracle.OPERACloudMobile.OPERA;
import com.oracle.OPERACloudMobile.R;
import com.oracle.OPERACloudMobile.js.JSBridgeUtils;
import com.oracle.OPERACloudMobile.js.JSConstants;
import com.oracle.OPERACloudMobile.js.WebViewJavascriptBridgeDelegate;
import com.oracle.OPERACloudMobile.preference.OPERAPreferenceActivity;
import com.oracle.OPERACloudMobile.preference.OPERAPreferenceManager;
import com.oracle.OPERACloudMobile.swipe.Swiper;
import com.oracle.OPERACloudMobile.swipe.SwiperFactory;
import com.oracle.OPERACloudMobile.ui.signaturecapture.SignatureCaptureFragment;
import com.oracle.OPERACloudMobile.ui.signaturecapture.SignatureCaptureViewFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class OPERAWrapperActivity extends Activity implements SignatureCaptureFragment.OnFragmentInteractionListener, SignatureCaptureViewFragment.OnFragmentInteractionListener {

	/**
	 * Passed to showDialog and dismissDialog, and matched in onCreateDialog to build the download
	 * spinner.
	 */
	private static final int DOWNLOAD_DIALOG_ID = 0;    
	
	public static final boolean IS_OPERA9 = true;
	
	private Swiper swiper;
	
	private WebView webView;

	private String targetURL;
	
	private WebViewClient wvClient;
	
	private View layoutContainer;

	protected OPERA mOPERA;

	private Swiper.SwiperCallback callback;     //Create a SwiperCallback
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mOPERA = (OPERA) getApplicationContext();
        Log.d("OPERA","starting");
		
        //Callback that forwards swiper results to the web page through the JavaScript bridge
	    callback = new Swiper.SwiperCallback() {
	        @Override
	        public void handleTrackData(String data) {
	        	Log.i("OPERA", "Track data received.");
	        	JSONObject mainObject = new JSONObject();
	        	JSONObject responseObject = new JSONObject();
	        	try {
	        	 mainObject.put(JSConstants.RESPONSE, responseObject);
	           	 responseObject.put("trackData", data.replaceAll("\r", "")); /* trackData */
	           	 responseObject.put("deviceID" , swiper.getWebDeviceId()); /* deviceId */
	           	 responseObject.put("encryption", swiper.getEncryptionScheme().getVendorCode()); /* encryption scheme */
	           	 responseObject.put("firmware", swiper.getSoftwareId()); /* firmware */
	           	 mainObject.put(JSConstants.MSG_ATTR_FUNC_ID, JSConstants.FUNC_ID_CARD_SWIPE_START);
	        	}
	        	catch(JSONException e) {
	        		e.printStackTrace();
	        	}
	        	JSBridgeUtils.executeJavascriptViaUrl(OPERAWrapperActivity.this.webView, "WebViewJavascriptBridge.___handler('"+escapeForJsString(mainObject.toString())+"');");
	        	
	        	swiper.stopListening();
	        }
		        
	        // Errors reuse the card-swipe-start function id, so the page gets them on the same
	        // handler as track data. Unlike handleTrackData, this does not stop the swiper
	        // listening.
	        public void onError(String errCode) {
	        	JSONObject mainObject = new JSONObject();
				JSONObject responseObject = new JSONObject();
				try
				{
					mainObject.put(JSConstants.RESPONSE, responseObject);
					responseObject.put("error", errCode); /* error string */
					mainObject.put(JSConstants.MSG_ATTR_FUNC_ID, JSConstants.FUNC_ID_CARD_SWIPE_START);
				}
				catch(JSONException e) 
				{
					e.printStackTrace();
				}
	        	JSBridgeUtils.executeJavascriptViaUrl(OPERAWrapperActivity.this.webView, "WebViewJavascriptBridge.___handler('"+escapeForJsString(mainObject.toString())+"');");
	        }
	        
	    };
	    
	
		// Window features must be requested before setContentView, otherwise Android throws at
		// request time.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);  
		requestWindowFeature(Window.FEATURE_NO_TITLE);


		setContentView(R.layout.activity_opera_wrapper);
		this.layoutContainer = findViewById(R.id.layoutContainer);
		findViewById(R.id.config_menu).setOnTouchListener(new SettingsButtonListener());

		// getTargetURL caches the resolved URL in targetURL, and applyPreferences later compares
		// the current preference against it.
		initWebView(getTargetURL());
		initKeyboardZoomHandler();

		Log.d("OPERA", "File dir is "+getFilesDir().getAbsolutePath());

	}

	/**
	 * Backslashes are doubled before quotes are escaped, so the backslashes added for quotes are
	 * not doubled again: a'b\c becomes a\'b\\c. A null value throws NullPointerException.
	 */
	public static String escapeForJsString(String value) {
		// Escape for embedding inside a single-quoted JavaScript string literal
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}


	/**
	 * Registers first so clearReferences can match this instance later. Incomplete preferences
	 * send the user to the settings screen; the next onResume after it closes applies them.
	 */
	protected void onResume() {
		super.onResume();

		mOPERA.setCurrentActivity(this);
		if (!OPERAPreferenceManager.hasCompletePreferences(this)) {
			launchPreferenceActivity();
		} else 
			applyPreferences();
	}

	@Override
	protected void onPause() {
		// clearReferences unsets the current activity only while it is still this one, so an
		// activity that registered itself after us is left alone.
		clearReferences();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		clearReferences();
		if (swiper != null)
			swiper.shutdown();
		super.onDestroy();
	}

	public WebView getWebView(){
		return webView;
	}


	private void clearReferences(){
		Activity currActivity = mOPERA.getCurrentActivity();
		if (currActivity != null && currActivity.equals(this))
			mOPERA.setCurrentActivity(null);
	}


	private String getTargetURL() {
		if (targetURL==null) {
			targetURL = OPERAPreferenceManager.resolvePreferencesURL(this);
		}	
		return targetURL;
	}

	/**
	 * The page reloads when the WebView has no URL yet or the resolved URL differs from targetURL,
	 * ignoring case. The swiper is rebuilt when none exists or its class name differs from the
	 * stored swiper preference string.
	 */
	private void applyPreferences() {
		if (OPERAPreferenceManager.getPreferences(this)!=null) {
			Log.d("OPERA", "resuming:"+ targetURL);
			if (webView.getUrl()==null || !OPERAPreferenceManager.resolvePreferencesURL(this).equalsIgnoreCase(targetURL)) {
				targetURL = OPERAPreferenceManager.resolvePreferencesURL(this);
				Log.d("OPERA", "resuming:"+ targetURL);
				webView.loadUrl(targetURL);	
			}

			//If the Swiper is no longer instantiated OR the user chose a different swiper in the preferences, reinitialize the Swiper
			if (swiper == null || !swiper.getClass().getName().equals(OPERAPreferenceManager.getPreferences(this).getString(getString(R.string.pref_swiper_key), null)))
				initializeSwiper();
		}

	}
	
	/**
	 * Any existing swiper is shut down before the factory makes a new one. Every swiper gets the
	 * same callback, so results always reach the page the same way.
	 */
	private void initializeSwiper() {
		if (swiper!=null)
			swiper.shutdown();
	
		swiper = SwiperFactory.createInstance(this,callback);
        swiper.initialize();
	}

	private void launchPreferenceActivity() {
		startActivity(new Intent(this, OPERAPreferenceActivity.class));
	}


	/**
	 * Universal file access is turned off only from API 16, the first level that has the setting.
	 * The cache, no-cache mode and cookie removal make every launch start without earlier pages or
	 * session cookies. The bridge is prepared before loadUrl so it is attached before the first
	 * page loads.
	 */
	private void initWebView(String targetURL) {
		webView = findViewById(R.id.webView);
		
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
			webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		
		webView.clearCache(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		CookieSyncManager.createInstance(this);
	    CookieManager cookieManager = CookieManager.getInstance();
	    cookieManager.removeAllCookie();
	    
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setWebChromeClient(new WebChromeClient() {

			// The default implementation returns false, so pages cannot open a new window.
			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog,
					boolean isUserGesture, Message resultMsg) {
				Log.i("OPERA", "New window is not supported for now.");
				return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				OPERAWrapperActivity.this.setTitle(title);
			}


			// WebView reports 0–100, but window progress uses 0–10000, so 50 becomes 5000.
			public void onProgressChanged(WebView view, int progress) {
				OPERAWrapperActivity.this.setProgress(progress * 100);
			}

			// Returning true means this dialog replaces the WebView's own. It cannot be cancelled,
			// so OK is the only way out and always calls confirm, which releases the page's
			// waiting script.
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				Log.i("OPERA", "Alert:"+message + " by " + url);
				new AlertDialog.Builder(OPERAWrapperActivity.this)
				.setTitle(url)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok,
						new AlertDialog.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								result.confirm();
							}
						})
						.setCancelable(false)
						.create()
						.show();
				return true;
			};
			
		});

		webView.setWebViewClient(getWebViewClient());
		
		 WebViewJavascriptBridgeDelegate.prepare(this, webView);
		 
         webView.loadUrl(targetURL);
	}

	private void initKeyboardZoomHandler() {
		layoutContainer.getViewTreeObserver().addOnGlobalLayoutListener(new SoftKeyboardZoomHandler());

	}


	/**
	 * Created lazily and kept in wvClient, so repeated calls return the same client.
	 */
	private WebViewClient getWebViewClient() {
		if (wvClient==null) {
			wvClient = new WebViewClient() {	

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					findViewById(R.id.progress1).setVisibility(View.VISIBLE);
				}



				// The bridge is injected after every finished page, because each navigation starts
				// a fresh script context.
				@Override
				public void onPageFinished(WebView view, String url) {
					// once the page is done loading, we hide the progress indicator
					findViewById(R.id.progress1).setVisibility(View.GONE);
					Log.i("OPERA", "Page Finished Loading URL: " + url);
					Log.i("OPERA","WebView's URL: " + view.getUrl());
					JSBridgeUtils.loadJavascriptBridge(view);
					super.onPageFinished(view, url);
				}



				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					Log.i("OPERA", "Recieved Error Failing URL:" + failingUrl + ":" + description);
					super.onReceivedError(view, errorCode, description, failingUrl);
				}

				// The default handling cancels the load, so pages with certificate errors are not
				// shown.
				@Override
				public void onReceivedSslError(WebView view,
						SslErrorHandler handler, SslError error) {
					Log.i("OPERA", "Received Certificate errors, cancelling..");
					super.onReceivedSslError(view, handler, error);
				}



			};	
		}
		return wvClient;
	}
	

	public Swiper getSwiper() {
		return swiper;
	}

	
	private ProgressDialog downloadDialog;
	
	/**
	 * Only DOWNLOAD_DIALOG_ID builds a dialog; any other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
	    switch(id) {
	    case DOWNLOAD_DIALOG_ID:
	        downloadDialog = new ProgressDialog(this);
	        downloadDialog.setMessage("Downloading file. Please wait...");
	        downloadDialog.setIndeterminate(true);
	        downloadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        downloadDialog.setCancelable(true);
	        downloadDialog.show();
	        return downloadDialog;
	    default:

	        return null;
	    }
	}
	
	@Override
	public void onFragmentInteraction(Uri uri) {

	}
	
    /**
     * Each call creates a new task, because an AsyncTask instance can be executed only once.
     */
    public void downloadPDF(String fileURL) {
    	PDFDownloadTask pdfDownloader = new PDFDownloadTask();
		pdfDownloader.execute(fileURL);
    }

	/**
	 * heightDiff is the root view height minus the visible frame height; above 100 px the keyboard
	 * counts as open. With root 1920 and visible 1200 the diff is 720. After the keyboard closes,
	 * visible 1845 gives 75, which is at or below the threshold, so zoom resets if the scale is
	 * above 1. lastHeightDiff skips layouts that leave the height unchanged.
	 */
	private class SoftKeyboardZoomHandler implements ViewTreeObserver.OnGlobalLayoutListener {

		private static final int KEYBOARD_HEIGHT_THRESHOLD = 100;
		private static final int MAX_ZOOM_OUT_COUNT = 5;
		private int lastHeightDiff =0;

		public void onGlobalLayout() {

			Rect r = new Rect();

			//r will be populated with the coordinates of your view that area still visible.
			layoutContainer.getWindowVisibleDisplayFrame(r);

			int heightDiff = layoutContainer.getRootView().getHeight() - r.height();	    
			if (heightDiff != lastHeightDiff) {

				if (heightDiff<=KEYBOARD_HEIGHT_THRESHOLD && webView.getScale()>1) {
					resetZoom();
				}

				lastHeightDiff = heightDiff;
			}

		}

		/**
		 * zoomOut is evaluated before the count test, so the loop calls it until it returns false
		 * or six times at most.
		 */
		private void resetZoom() {
			for	(int count =0;OPERAWrapperActivity.this.webView.zoomOut() 
					&& count <MAX_ZOOM_OUT_COUNT; count++) 
				;
			
		}

	}


	/**
	 * Lets the settings button be dragged, snaps it to an edge on release, and opens preferences
	 * on a single tap only if no drag happened. onTouch returns false and feeds every event to
	 * tapDetector first.
	 */
	private class SettingsButtonListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
		private static final int SNAP_ANIMATION_DURATION = 300;
		private static final float MOVE_THRESHOLD = 3;
		private GestureDetector tapDetector = new GestureDetector(OPERAWrapperActivity.this, this);
		private float downTouchX, downTouchY;
		private float lastTouchX, lastTouchY;
		private int activePointerId;

		private boolean dragged;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			this.tapDetector.onTouchEvent(event);

			final int action = event.getAction();

			switch (action) {
			case MotionEvent.ACTION_DOWN: {
				final int pointerIndex = event.getActionIndex();
				final float x = event.getX(pointerIndex);
				final float y = event.getY(pointerIndex);

				lastTouchX = x;
				lastTouchY = y;
				downTouchX = x;
				downTouchY = y;
				activePointerId = event.getPointerId(0);
				dragged = false;
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				final int pointerIndex = event.findPointerIndex(activePointerId);
				final float x = event.getX(pointerIndex);
				final float y = event.getY(pointerIndex);

				final float dX = x - lastTouchX;
				final float dY = y - lastTouchY;

				// Dragging starts once the finger moves 3 px from the last point; after that every
				// move is applied. Coordinates are relative to the moving view, so shifting by x
				// minus downTouchX keeps the touched spot under the finger. Pressed at 20 and now
				// at 26, the view moves 6 px right.
				if (dragged || Math.abs(dX) >= MOVE_THRESHOLD || Math.abs(dY) >= MOVE_THRESHOLD) { // start dragging
					// The parent is invalidated over the view's bounds both before and after the
					// move.
					redrawDirty(v);
					v.setX(v.getX() + x - downTouchX);
					v.setY(v.getY() + y - downTouchY);
					redrawDirty(v);

					lastTouchX = x;
					lastTouchY = y;

					dragged = true;
				}
				break;
			}

			case MotionEvent.ACTION_UP:
				activePointerId = MotionEvent.INVALID_POINTER_ID;
				snapToEdge(v);
				break;

			case MotionEvent.ACTION_CANCEL:
				activePointerId = MotionEvent.INVALID_POINTER_ID;
				break;

			case MotionEvent.ACTION_POINTER_UP: {
				final int pointerIndex = event.getActionIndex();
				final int pointerId = event.getPointerId(pointerIndex);

				// The pointer that lifted was the tracked one, so tracking moves to the other of
				// the first two pointers.
				if (pointerId == activePointerId) {
					// This was our active pointer going up. Choose a new
					// active pointer and adjust accordingly.
					final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
					lastTouchX = event.getX(newPointerIndex);
					lastTouchY = event.getY(newPointerIndex);
					activePointerId = event.getPointerId(newPointerIndex);
				}
				break;
			}
			}
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (!dragged) {
				launchPreferenceActivity();
			}

			return false;
		}

		private void redrawDirty(View v) {
			final Rect dirty = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
			final View parent = getViewParent(v);
			parent.invalidate(dirty);
		}

		/**
		 * The nearer horizontal and vertical edge distances become deltas, made negative when the
		 * view lies in the left or top half. Example: parent 1000×2000, view 100×100 at (50,800)
		 * gives dX=-50 and dY=-800. The shorter move wins, so it snaps left. A view already
		 * touching a side (dX 0) keeps dY and slides to the top or bottom. If both distances are
		 * negative, the view lies outside a side and the top or bottom, and both moves apply.
		 */
		private void snapToEdge(View v) {
			final View parent = getViewParent(v);
			final int width = parent.getWidth();
			final int height = parent.getHeight();

			final int left = (int) v.getX();
			final int top = (int) v.getY();
			final int right = width - (left + v.getWidth());
			final int bottom = height - (top + v.getHeight());

			int dX = Math.min(left, right);
			int dY = Math.min(top, bottom);

			final boolean snapToDiagonal = dX < 0 && dY < 0;

			if (left <= width / 2) {
				dX *= -1;
			}
			if (top <= height / 2) {
				dY *= -1;
			}
			if (!snapToDiagonal) {
				if (Math.abs(dX) > Math.abs(dY)) {
					dX = 0;
				}
				if (dX != 0) {
					dY = 0;
				}
			}

			animateSnap(v, 0, dX, 0, dY);
		}

		/**
		 * TranslateAnimation only moves the drawing. On end, the margins captured at start are
		 * shifted by the same deltas so the laid-out position matches where the animation stopped.
		 */
		private void animateSnap(final View v, final int fromDeltaX, final int toDeltaX, final int fromDeltaY, final int toDeltaY) {
			final Animation animation = new TranslateAnimation(fromDeltaX, toDeltaX, fromDeltaY, toDeltaY);
			animation.setDuration(SNAP_ANIMATION_DURATION);
			animation.setAnimationListener(new Animation.AnimationListener() {
				RelativeLayout.LayoutParams params;

				@Override
				public void onAnimationStart(Animation animation) {
					params = (RelativeLayout.LayoutParams) v.getLayoutParams();
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					params.topMargin += toDeltaY;
					params.leftMargin += toDeltaX;
					v.setLayoutParams(params);
				}
			});
			v.startAnimation(animation);
		}

		/**
		 * Always returns layoutContainer, whatever view is passed.
		 */
		private View getViewParent(View v) {
			return layoutContainer;
		}
	}

	/**
	 * The dialog is shown on the UI thread before the download. doInBackground returns the file
	 * path, or null on any exception, and onPostExecute dismisses the dialog and opens the file.
	 */
	private class PDFDownloadTask extends AsyncTask<String, Integer, String> 
	{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			OPERAWrapperActivity.this.showDialog(DOWNLOAD_DIALOG_ID);
		}
		
	    @Override
	    protected String doInBackground(String... urls) 
	    {
	        String fileURL = urls[0];
	        try 
	        {
	        	// prepareFile deletes any earlier report, so each download replaces the previous
	        	// file.
	        	File outputFile = prepareFile();
	            FileOutputStream fileStream = new FileOutputStream(outputFile);
	            URL url = new URL(fileURL);
	            // A URL that is not HTTPS fails this cast; the exception is caught and the task
	            // returns null.
	            HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
	            https.setRequestMethod("GET");
	            https.setDoInput(true);
	            https.connect();

	            InputStream input = https.getInputStream();
	            byte data[] = new byte[1024];
	            int count = 0;
	            // Copies in 1024-byte chunks until read returns -1 at end of stream.
	            while ((count = input.read(data)) > 0) 
	            {
	                fileStream.write(data, 0, count);
	            }

	            /* close the streams. */
	            fileStream.close();
	            input.close();
	            https.disconnect();
	            return outputFile.getPath();
	        } 
	        catch (Exception e) 
	        {
	            Log.e("OPERA", "Error encountered while downloading: " + e.getMessage());
	            dismissDialog(DOWNLOAD_DIALOG_ID);
	        }
	        return null;
	    }
	    
	    @Override
	    protected void onPostExecute(String result) 
	    {
    	    // The path is rebuilt here instead of using result, so it must stay the same as the
    	    // one in prepareFile.
    	    dismissDialog(DOWNLOAD_DIALOG_ID);
    	    // A failed download leaves no file to open.
    	    if (result == null)
    	    	return;
    	    
    		String root = Environment.getExternalStorageDirectory().toString();
            File myDir = new File(root + "/o9_reports");    
            File outputFile = new File(myDir, "opera9report.pdf");  
	    	
    		// Declare a new intent to open up some new type of document
            Intent intent = new Intent();   
            intent.setAction(android.content.Intent.ACTION_VIEW);    
            // The intent asks any installed app that claims application/pdf to show the file.
            Uri fileUri = Uri.fromFile(outputFile);
            intent.setDataAndType(fileUri, "application/pdf");  

            try 
            {    
                OPERAWrapperActivity.this.startActivity(intent);    
            }
            catch (ActivityNotFoundException e) 
            {
            	
                // There was no matching application found so do something
            	AlertDialog.Builder builder = new AlertDialog.Builder(OPERAWrapperActivity.this);
            	builder.setTitle("No Application Found.");
            	builder.setMessage("No application found that handles this file format.\n Download one from Android Market?");
            	
            	// Offers to open an app store listing; if no store app exists either, a warning
            	// dialog is shown instead.
            	builder.setPositiveButton("Yes, Please",new DialogInterface.OnClickListener() {
										    	public void onClick(DialogInterface dialog, int which) {
										    		Intent marketIntent = new Intent(
										    				Intent.ACTION_VIEW);
										    		marketIntent.setData(Uri
										    				.parse("market://details?id=com.adobe.reader"));
        try {
				            			OPERAWrapperActivity.this.startActivity(marketIntent);
				            		} catch (ActivityNotFoundException e) 
				            		{
				            			Log.e("OPERA", "No Market Application Installed");
				            			
				            			AlertDialog.Builder warningBuilder = new AlertDialog.Builder(OPERAWrapperActivity.this);
				            			warningBuilder.setTitle("Warning");
				            			warningBuilder.setMessage("No market application installed.");
				            			warningBuilder.setNeutralButton("Close", new DialogInterface.OnClickListener() 
				            			{
				            				public void onClick(DialogInterface dialog, int id) {
				            					dialog.cancel();
				            				}
				            			});

				            			AlertDialog warningDialog = warningBuilder.create();
				            			warningDialog.show();
				            		}

				            	}
				            });

				            // A null listener just closes the dialog.
				            builder.setNegativeButton("No, Thanks", null);
				            builder.create().show();
            }

        }
	    
	    /**
	     * Creates the report directory under external storage if needed and returns a fixed file
	     * path.
	     */
	    private File prepareFile() 
	    {
    		String root = Environment.getExternalStorageDirectory().toString();
    		File myDir = new File(root + "/o9_reports");    
    		myDir.mkdirs();
    		
    		File outputFile = new File(myDir, "opera9report.pdf");  
    		if (outputFile.exists()) 
    		{
    		   outputFile.delete(); 
    		}
    		
    		return outputFile;
	    }

	 }
	
}
