/*
 * Turns on the auto-share Facebook general setting through the shared view model singleton.
 */
package com.dradatro.android.common.multidexing;

import com.dradatro.android.common.viewmodel.ViewModel;

public class FacebookWebserviceApp {
    public static void enableAutoShareFacebook() {
        ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().autoShareFacebook.set(true);
    }
}
