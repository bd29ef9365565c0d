/*
 * One Robolectric test checks that tapping the button of InvalidSpeedOverlay both runs the action
 * passed to its constructor and closes the overlay.
 */
package com.dradatro.android.layout;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dradatro.android.roadbike.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class InvalidSpeedOverlayTest {

    @Test
    public void itsButtonClosesTheOverlayAndRunsTheAction() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An AtomicBoolean lets the anonymous Runnable record that it ran.
        final AtomicBoolean ran = new AtomicBoolean();
        InvalidSpeedOverlay overlay = new InvalidSpeedOverlay(activity, new Runnable() {
            @Override
            public void run() {
                ran.set(true);
            }
        });
        overlay.show();

        // The click is made on the button found in the activity, which needs show() to have added
        // the overlay's views first.
        activity.findViewById(R.id.invalid_speed_button).performClick();

        assertTrue(ran.get());
        assertFalse(overlay.isShowing());
    }
}
