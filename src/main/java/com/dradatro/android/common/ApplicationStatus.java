package com.dradatro.android.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.util.binding.SettingObservable;
import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.common.viewmodel.ViewModel;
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
        EventManager.reset();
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

    /**
     * The installed package's version (name and code).
     */
    public PackageInfo getVersionInfo() {
        CommonApp app = CommonApp.getInstance();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("own package not found", e);
        }
    }

    /**
     * The signed-in user's account data as it stands now.
     */
    public UserData getUserData() {
        User user = ViewModel.getInstance().getSettingsViewModel().getUserSettings();
        return new UserData(user.email.get());
    }

    /**
     * A snapshot of the signed-in user's account data.
     */
    public static class UserData {
        public final String email;

        UserData(String email) {
            this.email = email;
        }
    }

    private final LoginConfig loginConfig = new LoginConfig();

    /**
     * The ways of logging in the login screen offers.
     */
    public LoginConfig getLoginConfig() {
        return loginConfig;
    }

    /**
     * The app's client id at the server's v2 login.
     */
    public String getClientId() {
        return "roadbike_android";
    }

    /**
     * The client secret sent with the v2 login; this build has none.
     */
    public String getClientSecret() {
        return "";
    }

    private ProductManager productManager;

    /**
     * Applies the promotions and product settings the server grants the user.
     */
    public synchronized ProductManager getProductManager() {
        if (productManager == null) {
            productManager = new ProductManager(CommonApp.getInstance());
        }
        return productManager;
    }

    /**
     * The platform this build runs on, as the server and the post-login flow name it.
     */
    public String getPlatform() {
        return "ANDROID";
    }
}
