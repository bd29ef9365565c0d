package com.dradatro.android.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.util.binding.SettingObservable;
import com.dradatro.android.viewmodel.DradatroViewModel;

/**
 * The app's state: its configuration and version. The first call sets up the settings and the
 * view model for the running application.
 */
public class ApplicationStatus {

    private static ApplicationStatus instance;

    private final Context context;
    private final ProjectConfiguration projectConfiguration;

    private ApplicationStatus(Context context) {
        this.context = context;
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

    public PackageInfo getVersionInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return new PackageInfo();
        }
    }
}
