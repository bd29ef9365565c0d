package com.dradatro.android.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.dradatro.android.common.ui.layout.Dialogs;

/**
 * Dialog helpers of the road bike app.
 */
public class DradatroDialogs {

    /**
     * A titled message with a single button that closes it. The dialog is created, not shown.
     */
    public static Dialog createMessageDialog(Activity activity, int title, int message, int button) {
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(button, null)
                .create();
    }

    /**
     * A titled message with a positive and a negative button; each button closes the dialog after
     * its listener has run. The dialog is created, not shown.
     */
    public static Dialog createDialog(Activity activity, int title, int message, int positiveButton,
            DialogInterface.OnClickListener positiveListener, int negativeButton,
            DialogInterface.OnClickListener negativeListener) {
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveButton, positiveListener)
                .setNegativeButton(negativeButton, negativeListener)
                .create();
    }

    /**
     * Shows the dialog unless the activity is already finishing, when a dialog can no longer be
     * attached to its window.
     */
    public static void showDialog(Activity activity, Dialog dialog) {
        Dialogs.showDialog(activity, dialog);
    }
}
