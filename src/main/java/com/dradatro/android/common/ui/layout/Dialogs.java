package com.dradatro.android.common.ui.layout;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.dradatro.android.common.sharing.provider.Facebook;
import com.dradatro.android.interfaces.FacebookLoginListener;

/**
 * Shows and closes dialogs only while their activity can take them.
 */
public final class Dialogs {

    private Dialogs() {
    }

    /**
     * A question with two buttons; created, not shown.
     */
    public static Dialog createDialog(Activity activity, int title, int message, int positiveText,
                                      DradatroAlertDialog.PositiveButtonClickListener positiveListener, int negativeText,
                                      DradatroAlertDialog.NegativeButtonClickListener negativeListener) {
        DradatroAlertDialog dialog = new DradatroAlertDialog(activity);
        dialog.setContent(activity.getString(title), activity.getString(message), activity.getString(positiveText),
                activity.getString(negativeText), 0, positiveListener, negativeListener);
        return dialog;
    }

    /**
     * A message with one button that closes it; created, not shown.
     */
    public static Dialog createDialog(Activity activity, int title, int message, int buttonText) {
        DradatroAlertDialog dialog = new DradatroAlertDialog(activity);
        dialog.setContent(activity.getString(title), activity.getString(message), activity.getString(buttonText), null, 0, null, null);
        return dialog;
    }

    public static void showDialog(Activity activity, Dialog dialog) {
        if (activity != null && !activity.isFinishing() && dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void dismissDialog(Activity activity, Dialog dialog) {
        if (activity != null && !activity.isFinishing() && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Tells the user why a Facebook login is needed; the button logs in, and the listener is told
     * the outcome.
     */
    public static void showFacebookLoginDialog(final Activity activity, String message, int buttonText, final FacebookLoginListener listener) {
        DradatroAlertDialog dialog = new DradatroAlertDialog(activity);
        dialog.setContent(null, message, activity.getString(buttonText), null, 0, new DradatroAlertDialog.PositiveButtonClickListener() {
            @Override
            public void onClicked(DradatroAlertDialog dialog) {
                dialog.dismiss();
                Facebook.getAppInterface(activity).authorize(activity, listener);
            }
        }, null);
        showDialog(activity, dialog);
    }

    /**
     * A message with one button; the listener is told of the click, then the dialog closes.
     */
    public static Dialog createDialog(Activity activity, String title, String message, String buttonText,
                                      final DialogInterface.OnClickListener listener) {
        DradatroAlertDialog dialog = new DradatroAlertDialog(activity);
        dialog.setContent(title, message, buttonText, null, 0, new DradatroAlertDialog.PositiveButtonClickListener() {
            @Override
            public void onClicked(DradatroAlertDialog dialog) {
                dialog.dismissDialog();
                listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
        }, null);
        return dialog;
    }
}
