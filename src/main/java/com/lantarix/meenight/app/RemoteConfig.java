/*
 * Lazily creates the Firebase Remote Config instance with empty defaults and exposes one call to
 * fetch and activate values.
 */
package com.lantarix.meenight.app;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;

public class RemoteConfig {

    private static FirebaseRemoteConfig remoteConfig;

    public static String adLoadIntervalKey = "AD_CONTROLLER_LOAD_INTERVAL";

    private static FirebaseRemoteConfig getRemoteConfig() {
        if (remoteConfig == null) {
            remoteConfig = FirebaseRemoteConfig.getInstance();
            remoteConfig.setDefaults(new HashMap<String, Object>());
        }
        return remoteConfig;
    }

    public static void fetchAndActivate()
    {
        // fetch returns with the request in flight, so activateFetched applies values from an
        // earlier completed fetch, if any.
        getRemoteConfig().fetch();
        getRemoteConfig().activateFetched();
    }

}
