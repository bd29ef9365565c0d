package com.dradatro.android.common;

import android.app.Application;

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
    }

    public ProjectConfiguration getAppConfig() {
        return ApplicationStatus.getInstance().getProjectConfiguration();
    }
}
