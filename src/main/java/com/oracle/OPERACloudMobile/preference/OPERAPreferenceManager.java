/*
 * Reads the app's settings from the default shared preferences and turns them into a start URL and
 * readiness checks. resolvePreferencesURL builds scheme, server, app name, client id and a target
 * segment from the server, client id, SSL and small-form-factor settings. hasCompletePreferences
 * needs server, client id and swiper all set, while hasMinimumRequiredPreferences needs only
 * server and client id.
 */
package com.oracle.OPERACloudMobile.preference;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.oracle.OPERACloudMobile.R;

public class OPERAPreferenceManager {

    public static SharedPreferences getPreferences(Activity context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String resolvePreferencesURL(Activity context) {

        String appTarget = context.getString(R.string.url_default_app_target);
        String appName = context.getString(R.string.url_default_app_name);

        // Either value may be null here, and String.format then writes the text null into the URL;
        // hasMinimumRequiredPreferences tells whether both are set.
        String server = getPreferences(context).getString(context.getString(R.string.pref_server_key), null);
        String clientID = getPreferences(context).getString(context.getString(R.string.pref_client_id_key), null);

        String urlScheme = "http";
        if (getPreferences(context).getBoolean(context.getString(R.string.pref_ssl_key), false)) {
            // formats the url with the http or https prefix
            urlScheme = "https";

        }


        boolean smallFormFactor  = getPreferences(context).getBoolean(context.getString(R.string.pref_smallFormFactor_key), false);
        String smallFormFactorSlug = "mobile";
        // For example, with SSL on, server host1, client C1 and small form factor on, the segments
        // are https, host1, the app name, C1 and mobile. With small form factor off, the last
        // segment is the default app target string instead.
        if ( smallFormFactor ) {
            return String.format("%s://%s/%s/%s/%s", urlScheme, server, appName, clientID, smallFormFactorSlug);
        } else {
            return String.format("%s://%s/%s/%s/%s", urlScheme, server, appName, clientID, appTarget);
        }


    }

    public static boolean hasCompletePreferences(Activity context) {
        String serverPref = getPreferences(context).getString(context.getString(R.string.pref_server_key), null);
        String clientIdPref = getPreferences(context).getString(context.getString(R.string.pref_client_id_key), null);
        String swiperPref = getPreferences(context).getString(context.getString(R.string.pref_swiper_key), null);

        // server, client id and swiper must all be set

        return ( serverPref != null && !serverPref.isEmpty() &&
                clientIdPref != null && !clientIdPref.isEmpty() &&
                swiperPref != null && !swiperPref.isEmpty() );
    }
    /**
     * A null and an empty string both count as missing; unlike hasCompletePreferences, the swiper
     * setting is not needed here.
     */
    public static boolean hasMinimumRequiredPreferences(Activity context) {
        String serverPref = getPreferences(context).getString(context.getString(R.string.pref_server_key), null);
        String clientIdPref = getPreferences(context).getString(context.getString(R.string.pref_client_id_key), null);

        return ( serverPref != null && !serverPref.isEmpty() &&
                clientIdPref != null && !clientIdPref.isEmpty());
    }
}
