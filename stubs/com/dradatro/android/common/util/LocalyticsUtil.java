// Stand-in for the app's Localytics wrapper: the Localytics SDK is not served by any registry.
// Nothing is sent anywhere; events and screens are dropped as if the service were unreachable.
package com.dradatro.android.common.util;

import java.util.HashMap;
import java.util.Map;

public class LocalyticsUtil {
    public static boolean suppressErrors;

    public void tagEvent(LocalyticsEvent event) {
    }

    public void tagScreen(String screen) {
    }

    public static abstract class LocalyticsEvent {
        private final Map<String, String> attributes = new HashMap<>();

        public abstract String getEventName();

        public void putString(String key, String value) {
            attributes.put(key, value);
        }

        public void putBoolean(String key, boolean value) {
            attributes.put(key, String.valueOf(value));
        }
    }
}
