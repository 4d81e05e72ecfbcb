/*
 * A swiper with no hardware behind it: the callback is null, isConnected is always false, and
 * initialize, stopListening and shutdown do nothing.
 */
package com.oracle.OPERACloudMobile.swipe;

import android.app.Activity;

public class DummyNoOpSwiper extends BaseSwiperImpl {

	public DummyNoOpSwiper(Activity parentActivity) {
		super(parentActivity, null);
	}

	@Override
	public void initialize() {
	}

	@Override
	public void stopListening() {
	}

	@Override
	public boolean isConnected() {
		return false;
	}

	@Override
	public void shutdown() {
	}

	@Override
	public String getWebDeviceId() {
		return null;
	}
}
