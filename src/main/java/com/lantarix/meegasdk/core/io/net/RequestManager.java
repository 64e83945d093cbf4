/*
 * Owns a single Volley queue for the process and builds the Authorization value. The queue is made
 * in the static initializer from GlobalConfig's context, so this class must not be touched before
 * Application.onCreate stores that context.
 */
package com.lantarix.meegasdk.core.io.net;

import android.util.Base64;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lantarix.meegasdk.core.app.GlobalConfig;

public class RequestManager {
    private static final RequestQueue requestQueue;

    static {
        requestQueue = Volley.newRequestQueue(GlobalConfig.getContext());
    }

    public static String AUTHORIZATION_HEADER = "Authorization";

    public static void addRequest(Request request) {
        requestQueue.add(request);
    }

    public static void cancelRequests(Object tag) {
        requestQueue.cancelAll(tag);
    }

    /**
     * Joins secret and timestamp with a colon and Base64-encodes the bytes without line breaks;
     * e.g. secret "s" and 1000 encode "s:1000".
     */
    public static String createAuthorization(String clientSecret, long timestamp) {
        final String signatureRaw = clientSecret + ":" + timestamp;
        return Base64.encodeToString(signatureRaw.getBytes(), Base64.NO_WRAP);
    }
}
