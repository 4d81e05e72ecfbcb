/*
 * Reads the swiper class name from the app's preferences and builds that class by reflection. It
 * first tries a constructor taking the activity and a callback, then one taking the activity
 * alone.
 */
package com.oracle.OPERACloudMobile.swipe;

import android.app.Activity;

import com.oracle.OPERACloudMobile.R;
import com.oracle.OPERACloudMobile.preference.OPERAPreferenceManager;

/**
 * Makes the swiper whose class name the swiper setting holds.
 */
public class SwiperFactory {

    public static Swiper createInstance(Activity parentActivity, Swiper.SwiperCallback callback) {
        // When the setting is missing this is null, Class.forName then throws, and the catch below
        // turns that into its exception.
        String className = OPERAPreferenceManager.getPreferences(parentActivity).getString(parentActivity.getString(R.string.pref_swiper_key), null);
        try {
            Class<?> swiperClass = Class.forName(className);
            try {
                return (Swiper) swiperClass.getConstructor(Activity.class, Swiper.SwiperCallback.class).newInstance(parentActivity, callback);
            } catch (NoSuchMethodException e) {
                // DummyNoOpSwiper takes the activity only
                return (Swiper) swiperClass.getConstructor(Activity.class).newInstance(parentActivity);
            }
        } catch (Exception e) {
            // Every failure, including a class that is not a Swiper or has neither constructor,
            // comes out as one unchecked exception naming the class.
            throw new IllegalArgumentException("Cannot make swiper " + className, e);
        }
    }
}
