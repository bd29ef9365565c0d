/*
 * Builds a title-less dialog window from a fixed layout and keeps references to its icon, title,
 * message and three buttons. replaceContent rewrites all of them at once; setContent is its form
 * without a neutral button. Each button click goes to the listener given for that button, and a
 * button given no listener closes the dialog itself. A listener that wants the dialog closed must
 * dismiss it. The remaining methods wrap the Dialog calls for showing, dismissing and cancelling.
 */
package com.dradatro.android.common.ui.layout;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradatro.android.common.R;

/**
 * The app's question dialog: an optional icon, a title, a message and up to three buttons
 * (negative, neutral, positive). A button without text is hidden; one without a listener closes
 * the dialog. The content can be replaced while the dialog shows.
 */
public class DradatroAlertDialog extends Dialog {

    public interface PositiveButtonClickListener {
        void onClicked(DradatroAlertDialog dialog);
    }

    public interface NegativeButtonClickListener {
        void onClicked(DradatroAlertDialog dialog);
    }

    public interface NeutralButtonClickListener {
        void onClicked(DradatroAlertDialog dialog);
    }

    /**
     * Kept so showDialog can refuse to show once the activity is finishing.
     */
    private final Activity activity;
    private final ImageView icon;
    private final TextView title;
    private final TextView message;
    private final Button positiveButton;
    private final Button negativeButton;
    private final Button neutralButton;

    public DradatroAlertDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        // Window features must be requested before content is set, so this call has to come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dradatro_alert_dialog);
        icon = (ImageView) findViewById(R.id.dradatro_alert_dialog_icon);
        title = (TextView) findViewById(R.id.dradatro_alert_dialog_title);
        message = (TextView) findViewById(R.id.dradatro_alert_dialog_message);
        positiveButton = (Button) findViewById(R.id.dradatro_alert_dialog_positive);
        negativeButton = (Button) findViewById(R.id.dradatro_alert_dialog_negative);
        neutralButton = (Button) findViewById(R.id.dradatro_alert_dialog_neutral);
    }

    /**
     * Sets the title, message, buttons and icon (0 for none).
     */
    public void setContent(String titleText, String messageText, String positiveText, String negativeText, int iconResource,
                           PositiveButtonClickListener positiveListener, NegativeButtonClickListener negativeListener) {
        // A null neutral text hides the neutral button.
        replaceContent(titleText, messageText, positiveText, negativeText, null, iconResource, positiveListener, negativeListener, null);
    }

    /**
     * Replaces everything the dialog shows, also while it shows.
     */
    public void replaceContent(String titleText, String messageText, String positiveText, String negativeText, String neutralText,
                               int iconResource, final PositiveButtonClickListener positiveListener,
                               final NegativeButtonClickListener negativeListener, final NeutralButtonClickListener neutralListener) {
        title.setText(titleText);
        // Only the title is hidden for null; a null message just clears the text view.
        title.setVisibility(titleText == null ? View.GONE : View.VISIBLE);
        message.setText(messageText);
        // 0 is not a resource id, so it means no icon; any other value is taken as a drawable
        // resource id.
        if (iconResource != 0) {
            icon.setImageResource(iconResource);
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
        // Every call sets a new listener, so replacing the content also replaces the click
        // handling of all three buttons.
        setButton(positiveButton, positiveText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onClicked(DradatroAlertDialog.this);
                } else {
                    dismissDialog();
                }
            }
        });
        setButton(negativeButton, negativeText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeListener != null) {
                    negativeListener.onClicked(DradatroAlertDialog.this);
                } else {
                    dismissDialog();
                }
            }
        });
        setButton(neutralButton, neutralText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (neutralListener != null) {
                    neutralListener.onClicked(DradatroAlertDialog.this);
                } else {
                    dismissDialog();
                }
            }
        });
    }

    private static void setButton(Button button, String text, View.OnClickListener listener) {
        button.setText(text);
        // Null text hides the button, but the click listener is set either way.
        button.setVisibility(text == null ? View.GONE : View.VISIBLE);
        button.setOnClickListener(listener);
    }

    /**
     * Shows the dialog unless its activity is finishing.
     */
    public void showDialog() {
        // Showing a dialog whose activity is finishing can throw because its window is going away;
        // in that case nothing is shown.
        if (!activity.isFinishing()) {
            show();
        }
    }

    /**
     * Closes the dialog if it shows.
     */
    public void dismissDialog() {
        // Makes repeated calls harmless, for example when a listener dismisses the dialog after a
        // button already did.
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * Same as dismissDialog.
     */
    public void close() {
        dismissDialog();
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        setOnDismissListener(listener);
    }

    public void setDialogCancelable(boolean cancelable) {
        setCancelable(cancelable);
    }

    public void setCancelOnTouchOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
    }
}
