/*
 * Process-wide static store for the application context, client credentials, session token and a
 * shared Gson, plus helpers for the stored launch count. Context, client id and secret have
 * package-private setters, so only code in this package, such as Application.onCreate, fills them.
 * getContext and getResources depend on that having run first.
 */
package com.lantarix.meegasdk.core.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;

import com.google.gson.Gson;
import com.lantarix.meegasdk.core.util.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

public class GlobalConfig {
    @SuppressLint("StaticFieldLeak")
    private static Context context;


    private static Gson gson;      // private global data

    private static String token;   // dynamically global data

    private static String clientId;
    private static String secret;

    private static Map<String, String> properties = new HashMap<>();

    public static Context getContext() {
        return GlobalConfig.context;
    }

    /**
     * Gson is created on the first request and then reused.
     */
    public static Gson getGson() {
        if (gson == null)
            gson = new Gson();

        return gson;
    }

    public static int getLaunchTime() {
        return PreferenceUtils.getInt("pref_launch_time", 0);
    }

    /**
     * Reads and then removes the stored count, so later reads fall back to 0; e.g. a stored 2
     * returns 2, then getLaunchTime returns 0.
     */
    public static int consumeLaunchTime() {
        int launchTime = PreferenceUtils.getInt("pref_launch_time", 0);
        PreferenceUtils.remove("pref_launch_time");

        return launchTime;
    }

    public static Resources getResources() {
        return context.getResources();
    }

    public static String getClientId() {
        return clientId;
    }

    public static String getSecret() {
        return secret;
    }

    static void setContext(Context context) {
        GlobalConfig.context = context;
    }

    public static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        GlobalConfig.token = token;
    }

    static void setClientId(String clientId) {
        GlobalConfig.clientId = clientId;
    }

    static void setSecret(String secret) {
        GlobalConfig.secret = secret;
    }
}
