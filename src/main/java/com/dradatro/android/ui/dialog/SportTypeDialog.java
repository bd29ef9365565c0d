/*
 * Shows the sport type selection popup for an activity. A fresh view model is created, an
 * anonymous dialog inflates the popup layout and binds it to that view model, and the view model
 * is given the dialog before it is shown; a screen view is tracked once the dialog is up.
 */
package com.dradatro.android.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.dradatro.android.common.ui.layout.DradatroDialog;
import com.dradatro.android.common.util.tracking.CommonTrackingHelper;
import com.dradatro.android.roadbike.pro.R;
import com.dradatro.android.viewmodel.SportTypeViewModel;

import gueei.binding.Binder;

public class SportTypeDialog {
    public static void showSportTypeDialog(Activity activity, DialogInterface.OnDismissListener onDismissListener) {
        final SportTypeViewModel viewModel = new SportTypeViewModel(activity);
        DradatroDialog dialog = new DradatroDialog(activity) {
            @Override
            protected final View createView() {
                // The view is built when the dialog asks for it, binding the inflated popup layout
                // to the final view model captured from the enclosing method.
                return Binder.bindView(this.context, Binder.inflateView(this.context, R.layout.popup_sporttype, null, false), viewModel);
            }
        };
        // The caller's dismiss listener is attached before showing, so it is in place for the
        // first dismissal.
        dialog.setOnDismissListener(onDismissListener);
        viewModel.setDialog(dialog);
        dialog.show();
        CommonTrackingHelper.getTracker().trackScreen(activity, "sporttype_selection");
    }
}
