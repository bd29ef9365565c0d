/*
 * Opens the sport type dialog on a bare activity and taps the running option. It then checks that
 * the choice reaches the shared app settings, that the dialog closes and that the dismiss listener
 * runs exactly once.
 */
package com.dradatro.android.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.dradatro.android.roadbike.pro.R;
import com.dradatro.android.viewmodel.DradatroViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SportTypeDialogTest {
    /**
     * Raised by the dismiss listener; one call is expected.
     */
    private int dismissals;

    @Test
    public void choosingASportTypeStoresItAndClosesTheDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SportTypeDialog.showSportTypeDialog(activity, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissals++;
            }
        });
        // The dialog is taken from Robolectric's record of the latest dialog shown, since the
        // static helper hands nothing back here.
        Dialog dialog = ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.popup_sporttype_running).performClick();
        // Drains the main looper so that posted dismissal work runs before the checks.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // Choosing running stores sport type 1.
        assertEquals(Integer.valueOf(1), DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().sportType.get());
        assertFalse(dialog.isShowing());
        assertEquals(1, dismissals);
    }
}
