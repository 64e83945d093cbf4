package com.lantarix.meenight.app;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;

public class RemoteConfig {

    private static FirebaseRemoteConfig remoteConfig;

    public static String adLoadIntervalKey = "AD_CONTROLLER_LOAD_INTERVAL";

    /**
     * Created lazily and reused; not synchronized, so first use must come from a single thread.
     */
    private static FirebaseRemoteConfig getRemoteConfig() {
        if (remoteConfig == null) {
            remoteConfig = FirebaseRemoteConfig.a();
            remoteConfig.a(new HashMap<String, Object>());
        }
        return remoteConfig;
    }

    public static void fetchAndActivate()
    {
        getRemoteConfig().c();
        getRemoteConfig().b();
    }

}
