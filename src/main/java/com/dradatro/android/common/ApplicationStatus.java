package com.dradatro.android.common;

import android.content.Context;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.util.binding.SettingObservable;
import com.dradatro.android.viewmodel.DradatroViewModel;

/**
 * The app's state: its configuration. Each start of the app sets up the settings and the view
 * model anew.
 */
public class ApplicationStatus {

    private static ApplicationStatus instance;

    private final ProjectConfiguration projectConfiguration;

    private ApplicationStatus(Context context) {
        SettingObservable.initializeSetting(context);
        this.projectConfiguration = new DradatroConfiguration();
        DradatroViewModel.initialize(context);
    }

    public static synchronized ApplicationStatus getInstance() {
        if (instance == null) {
            start(CommonApp.getInstance());
        }
        return instance;
    }

    /**
     * Called by the application once per start of the app.
     */
    static synchronized void start(Context context) {
        instance = new ApplicationStatus(context);
    }

    public ProjectConfiguration getProjectConfiguration() {
        return projectConfiguration;
    }

    /**
     * The store this build is published in.
     */
    public String getAppStore() {
        return "GOOGLE_PLAY";
    }
}
