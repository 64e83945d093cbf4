/*
 * Volley request that decodes the response body into an object of a Gson target Type and hands it
 * to a listener. Callers build it, chain addHeader calls, then queue it. While sending, Volley
 * calls getUrl and getHeaders, runs parseNetworkResponse off the main thread, and passes the
 * parsed value to deliverResponse.
 */
package com.lantarix.meegasdk.core.io.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class GsonRequest<T> extends Request<T> {
    private final Gson gson;
    private final Type responseType;
    private final Response.Listener<T> listener;

    private Map<String, String> headers;
    private Map<String, String> params;

    public GsonRequest(int method, String url, Type type,
                       Response.Listener<T> listener, Response.ErrorListener errorListener,
                       Gson gson) {
        super(method, url, errorListener);
        this.responseType = type;
        this.listener = listener;
        this.gson = gson;
    }

    /**
     * The header map is created on first use, so getHeaders returns null until a header is added;
     * returning this lets calls be chained.
     */
    public final GsonRequest addHeader(String headerName, String headerValue) {
        if (this.headers == null)
            this.headers = new HashMap<>();

        this.headers.put(headerName, headerValue);

        return this;
    }

    @Override
    public final String getUrl() {
        // Only GET with params appends a query string; other methods expose params through
        // getParams. Example: params {q: "a b"} on "/s" give "/s?q=a+b&".
        String url = super.getUrl();

        // GET method
        if (getMethod() == Method.GET && params != null) {
            StringBuilder builder = new StringBuilder(url);
            builder.append("?").append(encodeParams(params));
            url = builder.toString();
        }

        return url;
    }

    @Override
    public final Map<String, String> getParams() {
        return this.params;
    }

    @Override
    public final Map<String, String> getHeaders() throws AuthFailureError {
        return this.headers;
    }

    /**
     * Each key and value is URL-encoded as UTF-8 and followed by '&', so the result ends with '&'.
     * Java guarantees UTF-8 support, so the catch only wraps the checked exception.
     */
    private static String encodeParams(Map<String, String> params) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                encodedParams.append('&');
            }
            return encodedParams.toString();
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: UTF-8", uee);
        }
    }


    @Override
    protected final void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    protected final Response<T> parseNetworkResponse(NetworkResponse response) {
        Response retResponse;

        try {
            // Body bytes are decoded with the charset named in the response's Content-Type header,
            // falling back to Volley's default when none is given.
            String json =
                    new String(
                            response.data,
                            HttpHeaderParser.parseCharset(response.headers));

            // Cache headers are kept so Volley's cache can reuse the result. Decoding and JSON
            // syntax failures become a ParseError for the error listener instead of a success.
            retResponse = Response.success(
                    gson.fromJson(json, responseType),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            retResponse = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            retResponse = Response.error(new ParseError(e));
        }

        return retResponse;
    }
}
