package com.oracle.OPERACloudMobile.swipe.idtech;

import android.app.Activity;

import com.oracle.OPERACloudMobile.swipe.Swiper;

/**
 * Wrapper for the ID Tech Shuttle, which works with the
 * UniMag. This wrapper just makes it easier to explicitly wire an
 * {@link UniMagSwiper} up to the Shuttle cable.
 *
 */
public class ShuttleSwiper extends UniMagSwiper {
    /**
     * Adds no behaviour. The reader is created and registered by the UniMagSwiper constructor.
     */
    public ShuttleSwiper(Activity parentActivity, Swiper.SwiperCallback callback) {
        super(parentActivity, callback);
    }
}
