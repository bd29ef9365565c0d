/*
 * Opens the height dialog with 1.80 and a listener that stores what it reports, presses OK, and
 * checks the metre value handed back.
 */
package com.dradatro.android.common.ui.fragments;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class HeightDialogFragmentTest {
    /**
     * -1 shows that no height has been reported yet.
     */
    private float height = -1f;

    @Test
    public void okReportsFeetAndInchesInMeters() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // 1.80 / 0.0254 = 70.87 inches. The expected 70 inches means the fraction is dropped, not
        // rounded up to 71 inches, which would be 1.803 m.
        HeightDialogFragment fragment = HeightDialogFragment.newInstance(1.80f, false);
        fragment.setCallbacks(new HeightDialogFragment.Callbacks() {
            @Override
            public void onHeightChanged(float value) {
                height = value;
            }

            @Override
            public void onUnitChanged() {
            }
        });
        fragment.show(activity.getSupportFragmentManager(), "height");
        activity.getSupportFragmentManager().executePendingTransactions();

        ((AlertDialog) fragment.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click queued on the main looper before the value is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // 1.80 m is shown as 5 ft 10 in, which is 1.778 m.
        assertEquals(1.778f, height, 0.001f);
    }
}
