/*
 * Static wrappers over one private preferences file, fetched by name on every call, so callers
 * holding any context share the same values.
 */
package com.evvavo.kishorekumaroldsongs.Presenters.AppUtils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored values: strings (null when absent) and boolean flags (false when absent).
 */
public class SharedPrefUtils {

    private static final String PREFS_NAME = "app_prefs";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getSharedPrefValue(Context context, String key) {
        // Null when the key was never saved or has been removed.
        return getPrefs(context).getString(key, null);
    }

    public static void saveSharedPrefValue(Context context, String key, String value) {
        // apply writes to disk later, but reads see the value at once; a null value removes the
        // key.
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static boolean getActivityPrefValue(Context context, String key) {
        return getPrefs(context).getBoolean(key, false);
    }

    public static void saveActivityPrefValue(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }
}
