package com.dradatro.android.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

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
}
