// Stand-in for Firebase Remote Config (not served by the registries): it answers as an
// unreachable server. The fetch fails, and every value is the default of an empty config.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        return Tasks.forException(new IOException("The remote config server cannot be reached."));
    }

    public boolean getBoolean(String key) {
        return false;
    }

    public long getLong(String key) {
        return 0;
    }

    public String getString(String key) {
        return "";
    }
}
