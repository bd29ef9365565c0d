/*
 * Opens the activity with a dialog fragment's class name in the showFragment extra. It then checks
 * that dismissing the dialog found under the tag singleFragment finishes the activity.
 */
package com.dradatro.android.common.ui.activities.base;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;

import com.dradatro.android.common.ui.fragments.DradatroDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class DradatroEmptyDialogFragmentActivityTest {

    @Test
    public void dismissingTheNamedDialogFinishesTheActivity() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DradatroEmptyDialogFragmentActivity.class);
        intent.putExtra("showFragment", DradatroDialogFragment.class.getName());
        DradatroEmptyDialogFragmentActivity activity = Robolectric.buildActivity(DradatroEmptyDialogFragmentActivity.class, intent).setup().get();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("singleFragment");

        dialog.dismiss();
        // Idling the main looper runs whatever the dismissal queued there, before the check.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
    }
}
