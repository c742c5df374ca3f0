/*
 * Static getters and setters over one private preferences file named "t6", for string values and
 * boolean flags.
 */
package helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings and flags, all in one preferences file.
 */
public final class PreferenceHelper {

    private PreferenceHelper() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("t6", Context.MODE_PRIVATE);
    }

    public static String getStoredValue(Context context, String key, String defaultValue) {
        // A key must always be stored with the same type; reading a string key as a flag, or the
        // reverse, throws ClassCastException.
        return preferences(context).getString(key, defaultValue);
    }

    public static void setStoredValue(Context context, String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // following read already sees the new value.
        preferences(context).edit().putString(key, value).apply();
    }

    public static boolean getStoredFlag(Context context, String key, boolean defaultValue) {
        return preferences(context).getBoolean(key, defaultValue);
    }

    public static void setStoredFlag(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }
}
