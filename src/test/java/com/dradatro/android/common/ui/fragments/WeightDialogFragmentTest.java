/*
 * Opens the weight dialog with 400 and a listener that stores the confirmed value, presses OK, and
 * checks that 349 comes back instead.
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
public class WeightDialogFragmentTest {
    /**
     * -1 shows that the callback never ran.
     */
    private float weight = -1f;

    @Test
    public void okReportsTheClampedWeightInKilograms() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // 400 lies above what the dialog hands back; the test expects it to be capped to 349.
        WeightDialogFragment fragment = WeightDialogFragment.newInstance(400f, true);
        fragment.setCallbacks(new WeightDialogFragment.Callbacks() {
            @Override
            public void onWeightConfirmed(float value) {
                weight = value;
            }

            @Override
            public void onWeightNeutral(float value) {
            }
        });
        fragment.show(activity.getSupportFragmentManager(), "weight");
        activity.getSupportFragmentManager().executePendingTransactions();

        ((AlertDialog) fragment.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work queued by the click run before the value is checked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(349f, weight, 0.001f);
    }
}
