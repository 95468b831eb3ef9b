package elnoto.BlackAndWhitePhotoEffectEditor.tools;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Strings in the app's shared preferences; an absent key reads as "".
 */
public class CustomPrefs {

    public static String getString(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
