/*
 * Checks that tracker calls reach the analytics and AdxTracker back ends only when the project
 * configuration enables them. It does this by counting messages that Robolectric's ShadowLog
 * captured under each tag. switchTracking swaps the ApplicationStatus configuration through
 * reflection. track connects AdxTracker, then sends one event and one registration. The last test
 * expects onEvent to be logged under the FlurryReporter tag when no key is set.
 */
package com.dradatro.android.common.util.tracking;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DradatroCommonTrackerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Replaces the private projectConfiguration field with an anonymous configuration whose two
     * switches both return on. Every other setting keeps the DradatroConfiguration behaviour.
     */
    private static void switchTracking(final boolean on) throws Exception {
        Field configuration = ApplicationStatus.class.getDeclaredField("projectConfiguration");
        configuration.setAccessible(true);
        configuration.set(ApplicationStatus.getInstance(), new DradatroConfiguration() {
            @Override
            public boolean isAdxEnabled() {
                return on;
            }

            @Override
            public boolean isGoogleAnalyticsEnabled() {
                return on;
            }
        });
    }

    /**
     * Counts the entries under the tag whose message starts with the given prefix; other messages
     * under that tag do not count.
     */
    private static int logged(String tag, String start) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            count += item.msg.startsWith(start) ? 1 : 0;
        }
        return count;
    }

    private void track() {
        // Connects AdxTracker before tracking; the registration that follows is what the tests
        // count under its tag.
        AdxTracker.getInstance().connect(context, 1, false);
        CommonTracker tracker = CommonTrackingHelper.getTracker();
        tracker.trackEvent(context, "social_sharing", "twitter", "share.session", null);
        tracker.trackRegistration(context, 1);
    }

    @Test
    public void withTrackingOnTheCallsReachAnalyticsAndAdx() throws Exception {
        switchTracking(true);
        track();
        // the user dimensions, then the event
        assertEquals(2, logged("GoogleAnalytics", "hit not sent"));
        // Only the registration counts here; the "Tracked Registration" prefix leaves out any
        // other AdxTracker message.
        assertEquals(1, logged("AdxTracker", "Tracked Registration"));
    }

    @Test
    public void withTrackingOffNothingReachesThem() throws Exception {
        switchTracking(false);
        track();
        assertEquals(0, logged("GoogleAnalytics", "hit not sent"));
        // The shorter prefix "Tracked" matches any tracked call, so with tracking off not one may
        // be logged.
        assertEquals(0, logged("AdxTracker", "Tracked"));
    }

    @Test
    public void withoutAFlurryKeyEventsGoToTheLog() {
        CommonTrackingHelper.getTracker().onEvent("App.Start");

        assertEquals(1, logged("FlurryReporter", "App.Start"));
    }
}
