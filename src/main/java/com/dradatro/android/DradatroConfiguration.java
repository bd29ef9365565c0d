package com.dradatro.android;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.dradatro.android.util.DradatroConstants;
import com.dradatro.android.activities.NavigatorActivity;
import com.dradatro.android.common.AppStartConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.CommonApp;
import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.common.WhatsNewProvider;
import com.dradatro.android.common.compuware.CompuwareWebserviceInterceptor;
import com.dradatro.android.common.ui.drawer.DrawerItem;
import com.dradatro.android.common.ui.drawer.SimpleDrawerItem;
import com.dradatro.android.common.util.CommonConstants;
import com.dradatro.android.common.util.DeviceUtils;
import com.dradatro.android.common.util.tracking.CommonTracker;
import com.dradatro.android.common.models.RegistrationBenefit;
import com.dradatro.android.common.ui.fragments.BasicRegistrationAdditionsFragment;
import com.dradatro.android.common.util.tracking.DradatroCommonTracker;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.common.viewmodel.WhatsNewViewModel;
import com.dradatro.android.fragments.drawer.DrawerSessionFragment;
import com.dradatro.android.roadbike.pro.R;
import com.dradatro.android.webservice.WebserviceInterceptor;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Configuration of the road bike app.
 */
public class DradatroConfiguration extends ProjectConfiguration {

    private static final String PRO_APP_PACKAGE_NAME = "com.dradatro.android.roadbike.pro";

    private CommonTracker commonTracker;

    private WebserviceInterceptor webserviceInterceptor;

    @Override
    public String getLogTag() {
        return "roadbike";
    }

    @Override
    public ArrayList<DrawerItem> getInitialDrawerItems() {
        return getDrawerItems();
    }

    @Override
    public ArrayList<DrawerItem> getDrawerItems() {
        ArrayList<DrawerItem> items = new ArrayList<DrawerItem>();
        items.add(new SimpleDrawerItem(R.drawable.ic_drawer_session, R.string.session, 0, DrawerSessionFragment.class, 0));
        return items;
    }

    @Override
    public String getAppBranch() {
        return "roadbike";
    }

    /**
     * No licence is known to the configuration, so this build is not pro.
     */
    @Override
    public boolean isPro() {
        return false;
    }

    @Override
    public String getProAppPackageName() {
        return PRO_APP_PACKAGE_NAME;
    }

    @Override
    public String getAppStoreLink() {
        return "market://details?id=" + PRO_APP_PACKAGE_NAME;
    }

    @Override
    public boolean isGeneratedAppStoreLinkEnabled() {
        return false;
    }

    @Override
    public boolean isAppStoreLinkTrackingEnabled() {
        return false;
    }

    @Override
    public boolean useCustomBaseUrl() {
        String url = getCustomBaseUrl();
        return url != null && url.length() > 0;
    }

    @Override
    public String getCustomBaseUrl() {
        return ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().customBaseUrl.get();
    }

    /**
     * No Flurry key is configured, so Flurry is off.
     */
    @Override
    public String getFlurryApiKey() {
        return null;
    }

    /**
     * The app's tracker: Google Analytics and AdX, each while the configuration switches it on, and
     * Flurry when a key is set.
     */
    @Override
    public synchronized CommonTracker getCommonTracker() {
        if (commonTracker == null) {
            commonTracker = new DradatroCommonTracker(CommonApp.getInstance());
        }
        return commonTracker;
    }

    @Override
    public synchronized WebserviceInterceptor getWebserviceInterceptor() {
        if (webserviceInterceptor == null) {
            // No monitoring application key is configured.
            webserviceInterceptor = new CompuwareWebserviceInterceptor(CommonApp.getInstance(), null);
        }
        return webserviceInterceptor;
    }

    /**
     * The no-ads feature is a paid feature. PromotionHelper stores redeemed promotions, but the
     * configuration knows no licence (see isPro) and grants it to nobody.
     */
    public boolean hasNoAdsFeature() {
        return false;
    }

    /**
     * Whether this build shows no ads at all; nothing in the configuration says so.
     */
    public boolean isAdFree() {
        return false;
    }

    /**
     * The DFP ad unit of the session screen's banner.
     */
    public String getAdProviderConfig() {
        return SESSION_AD_UNIT_ID;
    }

    private static final String SESSION_AD_UNIT_ID = "/roadbike/pro/session_main_banner";

    /**
     * Workout goals (distance, duration or calories to reach in a session) are part of this app.
     */
    public boolean isWorkoutGoalsFeatureAvailable() {
        return true;
    }

    /**
     * Interval workouts (training plan workouts made of intervals) are part of this app.
     */
    public boolean isIntervalFeatureAvailable() {
        return true;
    }

    /**
     * Map tiles of the OpenStreetMap map types can be downloaded for use offline.
     */
    public boolean isOfflineMapsFeatureAvailable() {
        return true;
    }

    /**
     * Grade (uphill, flat and downhill zones of a session) is part of this app.
     */
    public boolean isGradeFeatureAvailable() {
        return true;
    }

    /**
     * Bike speed and cadence sensors can be connected in this app.
     */
    public boolean isBikeSpeedAndCadenceFeatureAvailable() {
        return true;
    }

    /**
     * No news pages are configured for this version, so the what's-new screen is not shown.
     */
    private final WhatsNewProvider whatsNewProvider = new WhatsNewProvider(new ArrayList<WhatsNewViewModel>());

    @Override
    public WhatsNewProvider getWhatsNewProvider() {
        return whatsNewProvider;
    }

    /**
     * The web site on the app's default server (as in CommonUtils.processMobileUrl).
     */
    @Override
    public String getDefaultUrl() {
        return "http://www.fitnessapp.example";
    }

    /**
     * This build is the road bike app.
     */
    public CommonConstants.DradatroAppType getAppType() {
        return CommonConstants.DradatroAppType.Roadbike;
    }

    /**
     * The session screen of this app has its extras (geotagged photos, power song, music player);
     * the pro ones among them stay locked until unlocked.
     */
    @Override
    public boolean isSessionExtrasEnabled() {
        return true;
    }

    /**
     * The power song is a pro feature. No licence is known to the configuration (see isPro), so it
     * stays locked.
     */
    public boolean isPowerSongUnlocked() {
        return false;
    }

    /**
     * Geotagged photos are a pro feature. No licence is known to the configuration (see isPro), so
     * nobody has it.
     */
    public boolean isGeoTaggingUnlocked() {
        return false;
    }

    private static final String MUSIC_APP_PACKAGE_NAME = "com.dradatro.android.music";

    /**
     * The store page of the app's music player (package com.dradatro.android.music).
     */
    public static String getMusicDownloadUrl() {
        return "market://details?id=" + MUSIC_APP_PACKAGE_NAME;
    }

    /**
     * The map layers offered on the session screen: the three Google layers and the two
     * OpenStreetMap layers.
     */
    public DradatroConstants.DradatroMapTypeEntry[] getSupportedMapTypes() {
        return DradatroConstants.DradatroMapTypeEntry.values();
    }

    /**
     * Map tile download (offline maps) is a pro feature of this app (the go-pro page lists it), so
     * it is offered only where the app is pro.
     */
    public boolean isMapTileDownloadSupported() {
        return isOfflineMapsFeatureAvailable() && isPro();
    }

    /**
     * Session control from a smartwatch (Pebble, Samsung) is part of this app.
     */
    public boolean isSmartwatchFeatureAvailable() {
        return true;
    }

    /**
     * The UUID of the app's Pebble watch app. None is configured, so the Pebble remote stays off.
     */
    public String getPebbleAppUuid() {
        return null;
    }

    @Override
    public String getShareSubject(Context context) {
        return context.getString(R.string.share_subject);
    }

    @Override
    public boolean isAppRatingSupported() {
        return true;
    }

    @Override
    public boolean isDeveloperVersion() {
        return false;
    }

    /**
     * No AdX app id is configured, so no attribution events are sent.
     */
    @Override
    public boolean isAdxEnabled() {
        return false;
    }

    /**
     * No Google Analytics tracking id is configured, so no hits are sent.
     */
    @Override
    public boolean isGoogleAnalyticsEnabled() {
        return false;
    }

    /**
     * The app and device a message is sent from, e.g. "Roadbike PRO 1.0, Android 14, Google Pixel".
     */
    public String getDeviceInfo(Context context) {
        return context.getString(R.string.app_name) + " " + ApplicationStatus.getInstance().getVersionInfo().versionName + ", "
                + DeviceUtils.getAndroidVersion() + ", " + DeviceUtils.getManufacturer() + " " + DeviceUtils.getModel();
    }

    /**
     * After login the drawer opens; what's new shows the what's-new provider's pages (none). No
     * registration benefits or screens are listed. The registration additions
     * (height, weight, country) are shown while the user's height or weight is still the default.
     */
    private final AppStartConfiguration appStartConfiguration = new AppStartConfiguration(
            NavigatorActivity.class.getName(), whatsNewProvider.getWhatsNewModels(), new ArrayList<RegistrationBenefit>(),
            new ArrayList<Class<? extends Fragment>>(), Collections.<Class<? extends Fragment>>singletonList(BasicRegistrationAdditionsFragment.class)) {
        @Override
        public boolean isRegistrationAdditionsEnabled() {
            User user = ViewModel.getInstance().getSettingsViewModel().getUserSettings();
            return user.isDefaultHeight.get() || user.isDefaultWeight.get();
        }
    };

    @Override
    public AppStartConfiguration getAppStartConfiguration() {
        return appStartConfiguration;
    }
}
