/*
 * Thin wrapper over an Amplitude client for user properties and events. init must run first, since
 * every other call goes through the stored client; Application.onCreate calls it after
 * initializing Amplitude. Events are built with createEvent, filled by chained addProperty calls,
 * and logged by send.
 */
package com.lantarix.meegasdk.core.log;

import com.amplitude.api.AmplitudeClient;
import com.amplitude.api.Identify;

import org.json.JSONException;
import org.json.JSONObject;

public class LogDog {
    private static AmplitudeClient amplitudeClient;

    public static void init(AmplitudeClient amplitudeClient) {
        LogDog.amplitudeClient = amplitudeClient;

        // Clears any stored launch_time user property at startup.
        Identify identify = new Identify()
                .unset("launch_time");
        LogDog.amplitudeClient.identify(identify);
    }

    public static Event createEvent(String eventName) {
        return new Event(eventName);
    }

    public static void setUserProperty(String name, String value) {
        Identify identify = new Identify().set(name, value);
        LogDog.amplitudeClient.identify(identify);
    }

    public static class Event {
        private String name;
        private JSONObject properties;

        public Event(String name) {
            this.name = name;
        }

        /**
         * The properties object is created on the first add, so an event with none is logged with
         * null properties. A JSONException, such as for a non-finite number, is printed, that
         * property is dropped, and the chain goes on.
         */
        public final Event addProperty(String name, Object value) {
            try {
                if (this.properties == null)
                    this.properties = new JSONObject();

                this.properties.put(name, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return this;
        }

        public final void send() {
            amplitudeClient.logEvent(this.name, this.properties);
        }
    }
}
