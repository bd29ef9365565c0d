package com.dradatro.android.common;

import android.app.Activity;

import com.dradatro.android.common.ui.drawer.DrawerItem;
import com.dradatro.android.common.util.LocalyticsUtil;
import com.dradatro.android.common.util.tracking.CommonTracker;
import com.dradatro.android.webservice.WebserviceInterceptor;

import java.util.ArrayList;

/**
 * Configuration of one app built on the common code.
 */
public abstract class ProjectConfiguration {

    public abstract String getLogTag();

    /**
     * The drawer's entries when it is first set up.
     */
    public abstract ArrayList<DrawerItem> getInitialDrawerItems();

    /**
     * The drawer's entries as they stand now.
     */
    public abstract ArrayList<DrawerItem> getDrawerItems();

    /**
     * The app's branch name, used in store links and tracking parameters.
     */
    public abstract String getAppBranch();

    /**
     * Whether this build is the paid (pro) feature set.
     */
    public abstract boolean isPro();

    /**
     * Package name of the app's pro version, the target of "go pro" store links.
     */
    public abstract String getProAppPackageName();

    /**
     * The store link used when generated links are off.
     */
    public abstract String getAppStoreLink();

    /**
     * Whether store links are built from the link template on the app's server.
     */
    public abstract boolean isGeneratedAppStoreLinkEnabled();

    /**
     * Whether generated store links carry utm tracking parameters.
     */
    public abstract boolean isAppStoreLinkTrackingEnabled();

    /**
     * Whether server links go to getCustomBaseUrl instead of the default server.
     */
    public abstract boolean useCustomBaseUrl();

    public abstract String getCustomBaseUrl();

    /**
     * The Flurry API key; null or empty when Flurry is not configured.
     */
    public abstract String getFlurryApiKey();

    public abstract CommonTracker getCommonTracker();

    public abstract WebserviceInterceptor getWebserviceInterceptor();

    /**
     * The pages of the what's-new screen.
     */
    public abstract WhatsNewProvider getWhatsNewProvider();

    /**
     * The link opened where a page names none: the app's web site.
     */
    public abstract String getDefaultUrl();

    /**
     * Whether the session screen offers its extras: geotagged photos, the power song and the
     * music player.
     */
    public abstract boolean isSessionExtrasEnabled();

    /**
     * What the app shows around its login: main activity, what's new, registration pages.
     */
    public abstract AppStartConfiguration getAppStartConfiguration();

    /**
     * Called after each login, before the post-login flow starts its activities. This app needs
     * nothing there.
     */
    public void onPostLogin(Activity activity) {
    }

    /**
     * The tracking hooks of the app's activities: screens and events go to LocalyticsUtil.
     */
    public static class BaseActivityInterceptor {

        private static final BaseActivityInterceptor instance = new BaseActivityInterceptor();

        private final LocalyticsUtil localyticsUtil = new LocalyticsUtil();

        public static BaseActivityInterceptor getInstance() {
            return instance;
        }

        public void tagEvent(LocalyticsUtil.LocalyticsEvent event) {
            localyticsUtil.tagEvent(event);
        }

        public void onActivityCreated(Activity activity) {
        }

        public void onActivityResumed(Activity activity) {
            localyticsUtil.tagScreen(activity.getClass().getSimpleName());
        }
    }
}
