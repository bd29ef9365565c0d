package com.dradatro.android.common;

import android.content.Context;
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
     * The consumer key of the app's Twitter account; none is configured.
     */
    public static String getTwitterConsumerKey() {
        return null;
    }

    /**
     * The consumer secret of the app's Twitter account; none is configured.
     */
    public static String getTwitterConsumerSecret() {
        return null;
    }

    /**
     * The subject of a ride shared to another app.
     */
    public abstract String getShareSubject(Context context);

    /**
     * Whether the app may ask the user for a store rating.
     */
    public abstract boolean isAppRatingSupported();

    /**
     * Whether this is a developer build (logs full web requests).
     */
    public abstract boolean isDeveloperVersion();

    /**
     * Whether AdX attribution events are sent.
     */
    public abstract boolean isAdxEnabled();

    /**
     * Whether Google Analytics hits are sent.
     */
    public abstract boolean isGoogleAnalyticsEnabled();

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

    /**
     * Tells the app's observers that the stored user's state (login, profile, abilities) was
     * updated, so that what depends on it is brought up to date.
     */
    public void updateUserState(android.content.Context context) {
        com.dradatro.android.common.util.events.EventManager.getInstance().fire(
                new com.dradatro.android.common.util.events.UserChangedEvent(
                        com.dradatro.android.common.viewmodel.ViewModel.getInstance().getSettingsViewModel().getUserSettings().id.get()));
    }

    private static final String BRANDING_PREFERENCES = "branding";

    /**
     * The branding elements stored by saveBrandableElements; null when none were stored.
     */
    public java.util.List<com.dradatro.android.common.data.AppBrandableElement> getBrandableElements(android.content.Context context) {
        String json = context.getSharedPreferences(BRANDING_PREFERENCES, Context.MODE_PRIVATE).getString("elements", null);
        return json == null ? null : new com.google.gson.Gson().<java.util.List<com.dradatro.android.common.data.AppBrandableElement>>fromJson(json,
                new com.google.gson.reflect.TypeToken<java.util.List<com.dradatro.android.common.data.AppBrandableElement>>() {
                }.getType());
    }

    public void saveBrandableElements(android.content.Context context, java.util.List<com.dradatro.android.common.data.AppBrandableElement> elements) {
        context.getSharedPreferences(BRANDING_PREFERENCES, Context.MODE_PRIVATE).edit().putString("elements", new com.google.gson.Gson().toJson(elements)).commit();
    }

    /**
     * Removes the stored element of that name and its downloaded image.
     */
    public void deleteBrandableElement(android.content.Context context, String name) {
        java.util.List<com.dradatro.android.common.data.AppBrandableElement> elements = getBrandableElements(context);
        if (elements != null) {
            for (java.util.Iterator<com.dradatro.android.common.data.AppBrandableElement> i = elements.iterator(); i.hasNext(); ) {
                com.dradatro.android.common.data.AppBrandableElement element = i.next();
                if (name.equals(element.getName())) {
                    if (element.getImageUrl() != null) {
                        new java.io.File(element.getImageUrl()).delete();
                    }
                    i.remove();
                }
            }
            saveBrandableElements(context, elements);
        }
    }
}
