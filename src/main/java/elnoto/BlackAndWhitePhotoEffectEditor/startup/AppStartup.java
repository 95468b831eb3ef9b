package elnoto.BlackAndWhitePhotoEffectEditor.startup;

import android.content.Context;

import elnoto.BlackAndWhitePhotoEffectEditor.prefs.PrefManager;

/**
 * Runs in App.onCreate before anything reads the preferences.
 */
public class AppStartup {

    public AppStartup(Context context) {
        PrefManager.init(context.getApplicationContext());
    }
}
