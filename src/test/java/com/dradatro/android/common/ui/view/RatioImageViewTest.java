/*
 * Measures the view with an exact width of 320 and no height limit, and expects 320 × 9 / 16 = 180
 * as its height.
 */
package com.dradatro.android.common.ui.view;

import static org.junit.Assert.assertEquals;

import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RatioImageViewTest {
    @Test
    public void heightFollowsTheWidthAtSixteenToNine() {
        RatioImageView view = new RatioImageView(RuntimeEnvironment.getApplication(), null);
        view.measure(MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
        assertEquals(180, view.getMeasuredHeight());
    }
}
