/*
 * Stores string settings in one private SharedPreferences file and reports whether the device has
 * a connected active network.
 */
package com.miteto.challenge.dances.battle.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Saved settings and the network check shared by the screens.
 */
public class AppUtils {

    /**
     * Every read and write uses this one file name, so a value saved by savePreference is what
     * getPreference returns, from any Context of the app.
     */
    private static final String PREFERENCES_FILE = "settings";

    public static void savePreference(Context context, String key, String value) {
        // apply() writes to disk in the background, but the in-memory value is updated at once, so
        // a getPreference right after sees it.
        context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE).edit()
                .putString(key, value).apply();
    }

    public static String getPreference(Context context, String key) {
        // A key that was never saved yields null, the default passed here, so callers have to
        // handle null.
        return context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE)
                .getString(key, null);
    }

    /**
     * True when the active network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active; the null check turns that
        // into false rather than an exception.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
