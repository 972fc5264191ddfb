// Stand-in for Firebase Remote Config, which cannot be had here: no config server is reachable,
// so fetch always fails and every key keeps its default value.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private FirebaseRemoteConfigSettings configSettings;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.configSettings = settings;
        return Tasks.forResult(null);
    }

    public Task<Void> fetch() {
        return Tasks.forException(new Exception("Remote config server is not reachable"));
    }

    /**
     * Nothing was ever fetched, so there is nothing to activate.
     */
    public Task<Boolean> activate() {
        return Tasks.forResult(false);
    }

    /**
     * The default for a key with no fetched value is the empty string.
     */
    public String getString(String key) {
        return "";
    }
}
