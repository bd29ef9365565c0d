/*
 * Opens the distance picker with 42 and 275, presses OK and checks the bundle sent through the
 * ResultReceiver: the major value passes unchanged and the minor one comes back rounded down to a
 * step of 50.
 */
package com.dradatro.android.fragments;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class DistancePickerDialogFragmentTest {
    /**
     * Set by the receiver; left null, and failing the assertions, if no result arrives.
     */
    private Bundle result;

    @Test
    public void okSendsKilometresAndMetresRoundedDownToFiftyMetres() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // With a null handler the result is delivered on the thread that calls send.
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle data) {
                result = data;
            }
        };
        DistancePickerDialogFragment fragment = DistancePickerDialogFragment.newInstance(receiver, 42, 275);
        fragment.show(activity.getSupportFragmentManager(), "distance");
        // Runs the show transaction now so getDialog returns the dialog with its OK button.
        activity.getSupportFragmentManager().executePendingTransactions();

        ((AlertDialog) fragment.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs anything the click posted to the main looper before the bundle is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(42, result.getInt("major"));
        // 275 is rounded down to 250, not to the nearer 300.
        assertEquals(250, result.getInt("minor"));
    }
}
