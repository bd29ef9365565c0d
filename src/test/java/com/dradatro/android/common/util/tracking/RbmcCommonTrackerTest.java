package com.dradatro.android.common.util.tracking;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RbmcCommonTrackerTest {

    @Test
    public void withoutAFlurryKeyEventsGoToTheLog() {
        CommonTrackingHelper.getTracker().onEvent("App.Start");

        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RBMCReporter")) {
            logged |= item.msg.equals("App.Start");
        }
        assertTrue(logged);
    }
}
