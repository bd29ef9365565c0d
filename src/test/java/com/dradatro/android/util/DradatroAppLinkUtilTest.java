/*
 * Checks two link builders: the upgrade link points at the store entry of the pro package, and
 * appendTrackingParams adds source, medium, campaign and content parameters, in that order.
 */
package com.dradatro.android.util;

import static org.junit.Assert.assertEquals;

import com.dradatro.android.common.util.AppLinkUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DradatroAppLinkUtilTest {

    @Test
    public void goProLinkIsTheStoreLinkOfTheProApp() {
        assertEquals("market://details?id=com.dradatro.android.roadbike.pro",
                DradatroAppLinkUtil.getGoProLink(RuntimeEnvironment.getApplication(), "drawer"));
    }

    @Test
    public void trackingParamsNameBranchAndFeatureSet() {
        // Campaign and content are the two arguments, while source and medium are filled in by
        // AppLinkUtil itself.
        assertEquals("http://x?utm_source=roadbike.lite&utm_medium=android&utm_campaign=c&utm_content=d",
                AppLinkUtil.appendTrackingParams("http://x", "c", "d"));
    }
}
