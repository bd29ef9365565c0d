package com.dradatro.android.webservice;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Watches the app's web requests and reports actions, events and errors to a monitoring service.
 */
public interface WebserviceInterceptor {

    void registerRequestInterceptor(DefaultHttpClient httpClient);

    void registerResponseInterceptor(DefaultHttpClient httpClient);

    void startup();

    void shutdown();

    void enterAction(String eventName);

    void leaveAction(String eventName);

    void reportEvent(String eventName, EventDescription... events);

    void reportError(String context, Throwable error);

    /**
     * One named value reported with an event.
     */
    public static class EventDescription {
        private final String name;
        private final Object value;

        public EventDescription(String name, Object value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public Object getValue() {
            return value;
        }

        @Override
        public String toString() {
            return name + ": " + value;
        }
    }
}
