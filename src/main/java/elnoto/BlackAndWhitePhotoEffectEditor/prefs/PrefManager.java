/*
 * Static wrapper over the default SharedPreferences. init stores one instance and every getter and
 * setter goes through it, so init must run before any other call or they throw
 * NullPointerException.
 */
package elnoto.BlackAndWhitePhotoEffectEditor.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's preferences behind static calls. AppStartup initialises it once with the application
 * context; absent numbers read as 0.
 */
public class PrefManager {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        // Using the application context keeps the stored instance from holding on to an activity.
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static long getLong(String key) {
        return preferences.getLong(key, 0);
    }

    public static void putLong(String key, long value) {
        // apply writes to disk in the background and returns at once; a read right after it
        // already sees the new value in memory.
        preferences.edit().putLong(key, value).apply();
    }

    public static int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    /**
     * For keys where 0 is a meaningful stored value and an absent key must read differently.
     */
    public static int getIntOrDefault(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public static void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
