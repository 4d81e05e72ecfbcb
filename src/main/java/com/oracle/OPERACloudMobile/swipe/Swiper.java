package com.oracle.OPERACloudMobile.swipe;

import android.app.Activity;

/**
 * Contract for a card reader. Track data and errors are reported through the SwiperCallback
 * returned by getCallback.
 */
public interface Swiper {

	public void initialize();

	public void listen();

	public void stopListening();

	public Activity getParentActivity();

	public SwiperCallback getCallback();

	public boolean isConnected();

	public void shutdown();

	public String getWebDeviceId();

	public VendorEncryptionScheme getEncryptionScheme();

	public String getSoftwareId();

	public interface SwiperCallback {

		/** A timeout waiting for a swipe has occurred */
		public static final String ERR_SWIPER_TIMEOUT = "SWIPE_TIMEOUT";
		/** An attached swiper has been disconnected */
		public static final String ERR_SWIPER_DISCONNECTED = "SWIPER_DISCONNECTED_ERROR";
		/** Card data couldn't be read */
		public static final String ERR_UNABLE_TO_READ = "CARD_DATA_ERROR";

		/**
		 * Receives the track data read from a swipe as a string.
		 */
		public void handleTrackData(String dataRead);

		/**
		 * Called when a swiper error occurs. The error code will be one of the
		 * ERR_* fields on SwiperCallback.
		 * 
		 * @param errorCode
		 */
		public void onError(String errorCode);
	}
}
