/*
 * Robolectric test of the feedback screen. An empty message is refused with a toast while the send
 * button is dimmed, and a filled-in message closes the screen and reaches the stub service. The
 * test then reads the stub's file and checks the request body's app and device fields and the
 * signed headers.
 */
package com.lantarix.meegasdk;

import static com.lantarix.meenight.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lantarix.meegasdk.core.R;
import com.lantarix.meegasdk.core.ui.FeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** Feedback sent to the replacement in stubs/, which appends what it gets to a file. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    /**
     * Relative to the working directory. The stub appends one JSON object per line, so lines from
     * earlier runs stay in the file.
     */
    private static final Path RECEIVED = Paths.get("target/feedback-received.jsonl");

    @Test
    public void emptyIsRefusedAndAMessageReachesTheService() throws Exception {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        View send = feedback.findViewById(R.id.send);
        // Alpha 0.5 marks the button as inactive while the message is empty, but it still takes
        // clicks, which the toast check relies on.
        assertEquals(0.5f, send.getAlpha(), 0f);
        send.performClick();
        assertEquals("Please input your message below.", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        // nanoTime makes the message unique, so lines left by earlier runs cannot satisfy the wait
        // or the search.
        final String message = "Dims well " + System.nanoTime();
        ((EditText) feedback.findViewById(R.id.message)).setText(message);
        ((EditText) feedback.findViewById(R.id.mail)).setText("me@example.org");
        assertEquals(1f, send.getAlpha(), 0f);
        send.performClick();
        assertTrue(feedback.isFinishing());

        // Sending happens in the background, so the test polls until the file holds the message.
        waitFor(() -> Files.exists(RECEIVED) && Files.readString(RECEIVED).contains(message));
        JsonObject received = null;
        // If several lines match, the last one wins.
        for (String line : Files.readAllLines(RECEIVED)) {
            if (line.contains(message)) received = JsonParser.parseString(line).getAsJsonObject();
        }
        JsonObject body = received.getAsJsonObject("body");
        assertEquals("me@example.org", body.get("email").getAsString());
        assertEquals("com.lantarix.meenight", body.get("packageName").getAsString());
        assertEquals("Mee Night", body.get("appName").getAsString());
        assertEquals(1, body.get("versionCode").getAsInt());
        assertEquals("1.0", body.get("versionName").getAsString());
        for (String field : new String[]{"manufacturer", "model", "androidVersion"}) {
            assertTrue(field, body.has(field));
        }
        JsonObject headers = received.getAsJsonObject("headers");
        assertEquals("YOUR_CLIENT_ID", headers.get("Client-Id").getAsString());
        // Authorization must Base64-decode to the client secret, a colon and the same value as the
        // Timestamp header.
        assertEquals("YOUR_CLIENT_SECRET:" + headers.get("Timestamp").getAsString(),
                new String(Base64.decode(headers.get("Authorization").getAsString(), Base64.DEFAULT), StandardCharsets.UTF_8));
    }
}
