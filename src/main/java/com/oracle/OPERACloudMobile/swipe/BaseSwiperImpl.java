/*
 * Gives swiper implementations shared defaults: the callback is kept as given, listen only logs,
 * and the encryption scheme defaults to None, leaving the device work to subclasses.
 */
package com.oracle.OPERACloudMobile.swipe;

import android.app.Activity;
import android.util.Log;

import java.lang.ref.WeakReference;

public abstract class BaseSwiperImpl implements Swiper {

	/**
	 * Held weakly, so the swiper does not keep the activity alive; getParentActivity returns null
	 * once the activity is collected.
	 */
	private WeakReference<Activity> parentActivityRef;
	private SwiperCallback currentCallback;

	public BaseSwiperImpl(Activity parentActivity, SwiperCallback callback) {
		parentActivityRef = new WeakReference<>(parentActivity);
		currentCallback = callback;
	}

	@Override
	public Activity getParentActivity() {
		return parentActivityRef.get();
	}

	@Override
	public void listen() {
		Log.i("OPERA", "Listen called");
	}

	@Override
	public SwiperCallback getCallback() {
		return currentCallback;
	}

	@Override
	public VendorEncryptionScheme getEncryptionScheme() {
		return VendorEncryptionScheme.None;
	}

	@Override
	public String getSoftwareId() {
		return "";
	}
}
