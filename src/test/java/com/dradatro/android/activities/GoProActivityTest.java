/*
 * Builds GoProActivity through its full Robolectric lifecycle and checks that its layout contains
 * the go-pro button from the pro flavour's resources.
 */
package com.dradatro.android.activities;

import static org.junit.Assert.assertNotNull;

import com.dradatro.android.roadbike.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoProActivityTest {

    @Test
    public void showsThePageOfProFeatures() {
        GoProActivity activity = Robolectric.buildActivity(GoProActivity.class).setup().get();

        assertNotNull(activity.findViewById(R.id.profeatures_go_pro_button));
    }
}
