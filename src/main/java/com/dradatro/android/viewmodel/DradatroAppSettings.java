package com.dradatro.android.viewmodel;

import com.dradatro.android.util.DradatroConstants;
import com.dradatro.android.common.util.binding.SettingObservable;
import com.dradatro.android.common.viewmodel.AppSettings;

/**
 * The road bike app's own app settings.
 */
public class DradatroAppSettings extends AppSettings {

    public static final String KEY_SPEED_FILTER_FOR_INVALID_ACCELERATION = "speedFilterForInvalidAcceleration";

    /**
     * Largest change of speed, in m/s², that the speed filter accepts between two samples; more
     * than a bike accelerates or brakes.
     */
    public SettingObservable<Float> speedFilterForInvalidAcceleration = new SettingObservable<Float>(Float.class,
            KEY_SPEED_FILTER_FOR_INVALID_ACCELERATION, 5f);

    public static final String KEY_SPORT_TYPE = "SportType";

    /**
     * The sport type chosen for the next session (sport type ids as in the session rows: 1
     * running, 3 cycling, 19 walking); cycling until the user picks another.
     */
    public SettingObservable<Integer> sportType = new SettingObservable<Integer>(Integer.class, KEY_SPORT_TYPE, 3);

    public static final String KEY_MAX_GEO_IMAGE_SIZE = "maxGeoImageSize";

    /**
     * Longer side, in pixels, that a geotagged photo is scaled to before it is stored; the server
     * settings may change it.
     */
    public SettingObservable<Integer> maxGeoImageSize = new SettingObservable<Integer>(Integer.class, KEY_MAX_GEO_IMAGE_SIZE, 1024);

    public static final String KEY_SELECTED_MAP_LAYER = "SelectedMapLayer";

    /**
     * The map layer chosen on the maps, as a DradatroMapTypeEntry code; Google's map until the user
     * picks another.
     */
    public SettingObservable<Integer> selectedMapLayer = new SettingObservable<Integer>(Integer.class,
            KEY_SELECTED_MAP_LAYER, DradatroConstants.DradatroMapTypeEntry.GOOGLE_MAP.asInt());

    // ---- values set from the server's app settings (DradatroAppSettingsUtil)

    public SettingObservable<Integer> elevationServiceRefreshRate = new SettingObservable<Integer>(Integer.class, "elevationServiceRefreshRate", 60);

    public SettingObservable<Integer> goodGpsAccuracy = new SettingObservable<Integer>(Integer.class, "goodGpsAccuracy", 20);

    /** In seconds. */
    public SettingObservable<Integer> gpsLostTimeout = new SettingObservable<Integer>(Integer.class, "gpsLostTimeout", 20);

    public SettingObservable<Float> maxAverageFilterDistanceFactor = new SettingObservable<Float>(Float.class, "maxAverageFilterDistanceFactor", 3f);

    public SettingObservable<Integer> gpsMaxPositionAge = new SettingObservable<Integer>(Integer.class, "gpsMaxPositionAge", 10000);

    public SettingObservable<Integer> liveTrackingMaxLocations = new SettingObservable<Integer>(Integer.class, "liveTrackingMaxLocations", 50);

    public SettingObservable<Integer> maxValidGpsAccuracy = new SettingObservable<Integer>(Integer.class, "maxValidGpsAccuracy", 50);

    public SettingObservable<Integer> liveTrackingUpdateIntervall = new SettingObservable<Integer>(Integer.class, "liveTrackingUpdateIntervall", 30);

    public SettingObservable<Boolean> useDradatroElevationService = new SettingObservable<Boolean>(Boolean.class, "useDradatroElevationService", true);

    public SettingObservable<Integer> hrmDongleNoiseThreshold = new SettingObservable<Integer>(Integer.class, "hrmDongleNoiseThreshold", 10);

    public SettingObservable<Float> gradientFlatZoneBorderHigh = new SettingObservable<Float>(Float.class, "gradientFlatZoneBorderHigh", 2f);

    public SettingObservable<Float> gradientFlatZoneBorderLow = new SettingObservable<Float>(Float.class, "gradientFlatZoneBorderLow", -2f);

    public SettingObservable<Integer> weatherTimeOut = new SettingObservable<Integer>(Integer.class, "weatherTimeOut", 3600);

    public SettingObservable<Integer> goodGpsModuleQuality = new SettingObservable<Integer>(Integer.class, "goodGpsModuleQuality", 50);

    public SettingObservable<Integer> elevationServiceCanyonThreshold = new SettingObservable<Integer>(Integer.class, "elevationServiceCanyonThreshold", 30);

    public SettingObservable<Integer> autoPauseAccuracyEnter = new SettingObservable<Integer>(Integer.class, "autoPauseAccuracyEnter", 20);

    public SettingObservable<Integer> autoPauseAccuracyExit = new SettingObservable<Integer>(Integer.class, "autoPauseAccuracyExit", 30);

    public SettingObservable<Boolean> autoPauseAllowed = new SettingObservable<Boolean>(Boolean.class, "autoPauseAllowed", true);

    public static final String KEY_ROUTES_LIST_UPDATED_AT = "routesListUpdatedAt";

    /**
     * When the user's routes list was last fetched from the server (ms since 1970); 0 for never.
     */
    public SettingObservable<Long> routesListUpdatedAt = new SettingObservable<Long>(Long.class, KEY_ROUTES_LIST_UPDATED_AT, 0L);
}
