package com.dradatro.android.common;

import android.app.Application;
import android.preference.PreferenceManager;

import com.dradatro.android.viewmodel.DradatroViewModel;
import com.dradatro.android.viewmodel.RemoteControlViewModel;

/**
 * The application: makes the app's state ready before the first screen.
 */
public class CommonApp extends Application {

    private static CommonApp instance;

    public static CommonApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ApplicationStatus.start(this);
        // The watch remote starts with the app, for the watches that the setting marks active.
        DradatroViewModel.getInstance().getRemoteControlViewModel().initializeWatches(this, PreferenceManager.getDefaultSharedPreferences(this).getInt(RemoteControlViewModel.SMARTWATCH_BITMAKS, 0));
    }

    public ProjectConfiguration getAppConfig() {
        return ApplicationStatus.getInstance().getProjectConfiguration();
    }
}
