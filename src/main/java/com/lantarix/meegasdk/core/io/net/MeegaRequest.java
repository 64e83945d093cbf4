/*
 * Adds client credentials to each request built through it. The constructor sets Client-Id, a
 * Timestamp taken at construction time rather than at send, and an Authorization header signed
 * with that same timestamp. GlobalConfig must already hold the client id and secret, as
 * Application.onCreate sets them.
 */
package com.lantarix.meegasdk.core.io.net;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.lantarix.meegasdk.core.app.GlobalConfig;

import java.lang.reflect.Type;

public class MeegaRequest<T> extends GsonRequest<T> {
    public MeegaRequest(int method, String url, Type type,
                        Response.Listener<T> listener, Response.ErrorListener errorListener,
                        Gson gson) {
        super(method, url, type, listener, errorListener, gson);

        long timestamp = System.currentTimeMillis();

        this.addHeader("Client-Id", GlobalConfig.getClientId());
        this.addHeader("Timestamp", String.valueOf(timestamp));

        String authorization =
                RequestManager.createAuthorization(
                        GlobalConfig.getSecret(), timestamp);
        this.addHeader(RequestManager.AUTHORIZATION_HEADER, authorization);
    }
}
