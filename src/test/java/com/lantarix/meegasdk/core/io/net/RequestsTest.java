/*
 * Robolectric tests of a MeegaRequest built as a GET for FeedbackResult with no listeners. They
 * cover its signed headers, how params are added to the URL, JSON parsing into a result or a
 * ParseError, and cancelling through RequestManager by tag.
 */
package com.lantarix.meegasdk.core.io.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.lantarix.meegasdk.core.app.GlobalConfig;
import com.lantarix.meegasdk.core.io.bean.FeedbackResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RequestsTest {
    private final MeegaRequest<FeedbackResult> request = new MeegaRequest<>(Request.Method.GET,
            "https://apps.example/api/v1/apps", FeedbackResult.class, null, null, GlobalConfig.getGson());

    @Test
    public void signedHeadersAndParamsInTheUrl() throws Exception {
        Map<String, String> headers = request.getHeaders();
        assertEquals("YOUR_CLIENT_ID", headers.get("Client-Id"));
        // The Authorization header must Base64-decode, with NO_WRAP, to the client secret, a colon
        // and the Timestamp header value.
        assertEquals("YOUR_CLIENT_SECRET:" + headers.get("Timestamp"),
                new String(Base64.decode(headers.get("Authorization"), Base64.NO_WRAP)));

        // Nothing in the app sets params yet, so the field is set directly.
        Field params = GsonRequest.class.getDeclaredField("params");
        params.setAccessible(true);
        params.set(request, Collections.singletonMap("q", "night light"));
        // Params are URL-encoded and appended after a question mark, each pair followed by an
        // ampersand, so the space becomes a plus and the URL ends with &.
        assertEquals("https://apps.example/api/v1/apps?q=night+light&", request.getUrl());
    }

    @Test
    public void badJsonIsAParseErrorAndGoodJsonParses() {
        // A JSON array cannot become the FeedbackResult object, so it yields a ParseError, while
        // an empty object parses to a result.
        assertTrue(request.parseNetworkResponse(new NetworkResponse("[1, 2]".getBytes())).error instanceof ParseError);
        assertTrue(request.parseNetworkResponse(new NetworkResponse("{}".getBytes())).result instanceof FeedbackResult);
    }

    @Test
    public void cancelByTag() {
        Object tag = new Object();
        request.setTag(tag);
        RequestManager.addRequest(request);
        RequestManager.cancelRequests(tag);
        assertTrue(request.isCanceled());
    }
}
