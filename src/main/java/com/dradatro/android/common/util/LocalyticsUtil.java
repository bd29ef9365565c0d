package com.dradatro.android.common.util;

import com.dradatro.android.common.CommonApp;
import com.dradatro.android.common.util.debug.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Screen and event tracking. The Localytics SDK is not part of this build, so tagged screens and
 * events are written to the log only.
 */
public class LocalyticsUtil {

    private static final String TAG = "Localytics";

    /**
     * When set, a missing host activity is reported instead of thrown.
     */
    public static boolean suppressErrors = false;

    public void tagScreen(String screenName) {
        Log.d(TAG, "screen " + screenName);
    }

    public void tagEvent(LocalyticsEvent event) {
        Log.d(TAG, "event " + event.getEventName() + " " + event.getAttributes());
    }

    /**
     * A resource string as attribute value of an event.
     */
    public String getString(int resId) {
        return CommonApp.getInstance().getString(resId);
    }

    /**
     * An event with its attributes.
     */
    public abstract static class LocalyticsEvent {

        private final Map<String, String> attributes = new HashMap<String, String>();

        public abstract String getEventName();

        protected final void putString(String key, String value) {
            attributes.put(key, value);
        }

        protected final void putBoolean(String key, boolean value) {
            attributes.put(key, value ? "Yes" : "No");
        }

        public final Map<String, String> getAttributes() {
            return attributes;
        }
    }
}
