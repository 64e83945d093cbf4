// Stand-in for Firebase Remote Config, which no registry here serves, with no server to reach:
// values start as the defaults, a fetch brings nothing new, and activating makes what was fetched
// the active values.
package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private final Map<String, Object> active = new HashMap<>();
    private Map<String, Object> fetched;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setDefaults(Map<String, Object> defaults) {
        active.putAll(defaults);
    }

    public void fetch() {
        fetched = new HashMap<>(active);
    }

    public boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active.putAll(fetched);
        fetched = null;
        return true;
    }
}
