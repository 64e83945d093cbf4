/*
 * Checks that the logging wrapper passes events and user-property changes to an Amplitude client.
 * It uses an anonymous subclass that records what arrives instead of sending it. logEvent keeps
 * the last event type and properties in fields. identify copies each operation group of the
 * Identify, keyed by names such as "$set" and "$unset", into one shared JSON object that the test
 * then reads.
 */
package com.lantarix.meegasdk.core.log;

import static org.junit.Assert.assertEquals;

import com.amplitude.api.AmplitudeClient;
import com.amplitude.api.Identify;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogDogTest {
    private final JSONObject identified = new JSONObject();
    private String eventType;
    private JSONObject eventProperties;

    private final AmplitudeClient amplitude = new AmplitudeClient() {
        @Override
        public void logEvent(String type, JSONObject properties) {
            eventType = type;
            eventProperties = properties;
        }

        @Override
        public void identify(Identify identify) {
            try {
                // The pending operations are read from a private field by reflection; if the field
                // is absent or is not a JSONObject, the AssertionError below fails the test.
                java.lang.reflect.Field field = Identify.class.getDeclaredField("userPropertiesOperations");
                field.setAccessible(true);
                JSONObject operations = (JSONObject) field.get(identify);
                for (java.util.Iterator<String> keys = operations.keys(); keys.hasNext(); ) {
                    String op = keys.next();
                    // put replaces an existing key, so a later identify with the same operation
                    // replaces the earlier group; after setUserProperty the "$set" entry holds
                    // only that call's properties.
                    identified.put(op, operations.get(op));
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    };

    @Test
    public void eventsAndUserPropertiesReachAmplitude() throws Exception {
        LogDog.init(amplitude);
        // The assertion expects init to have already queued an unset of launch_time, recorded with
        // the placeholder value "-".
        assertEquals("-", identified.getJSONObject("$unset").getString("launch_time"));

        LogDog.createEvent("mask_on").addProperty("source", "test").send();
        assertEquals("mask_on", eventType);
        assertEquals("test", eventProperties.getString("source"));

        LogDog.setUserProperty("plan", "free");
        assertEquals("free", identified.getJSONObject("$set").getString("plan"));
    }
}
