package com.dradatro.android.viewmodel;

import android.app.Activity;
import android.view.View;

import com.dradatro.android.common.ui.layout.DradatroDialog;

import gueei.binding.Command;

/**
 * The sport type picker. Each choice in its layout carries its sport type id as the view's tag;
 * choosing one stores it as the selected sport type, the one of the next session, and closes the
 * dialog.
 */
public class SportTypeViewModel {

    private DradatroDialog dialog;

    public final Command selectSportType = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            int sportType = Integer.parseInt(String.valueOf(view.getTag()));
            DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().sportType.set(sportType);
            DradatroViewModel.getInstance().getCurrentSessionViewModel().sportType.set(sportType);
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    };

    public SportTypeViewModel(Activity activity) {
    }

    public void setDialog(DradatroDialog dialog) {
        this.dialog = dialog;
    }
}
