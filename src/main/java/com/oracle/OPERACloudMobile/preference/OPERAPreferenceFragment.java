/*
 * Shows the app's settings as a fragment built from the preferences XML. It fills the swiper list
 * with display names and class names from resources, so the stored swiper value is a class name.
 * When nothing is stored yet, the UniMag swiper class becomes the selection.
 */
package com.oracle.OPERACloudMobile.preference;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;

import com.oracle.OPERACloudMobile.R;
import com.oracle.OPERACloudMobile.swipe.idtech.UniMagSwiper;

public class OPERAPreferenceFragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        populateSwiperPreferences();

    }

    private void populateSwiperPreferences(){

        ListPreference swipers = (ListPreference) findPreference(getResources().getString(R.string.pref_swiper_key));
        // A stored value is kept even if it is not in swiper_classes; only a missing value gets
        // the default.
        String selectedSwiper = swipers.getValue();
        swipers.setEntries(getResources().getStringArray(R.array.swiper_names));
        swipers.setEntryValues(getResources().getStringArray(R.array.swiper_classes));

        String defaultSwiper = UniMagSwiper.class.getName();
        if (selectedSwiper == null) {
            // only set the default value if one hasn't been set already
            swipers.setValue(defaultSwiper);
        }
    }
}
