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

    public static final String KEY_INITIAL_ONLINE_HISTORY_SYNC = "initialOnlineHistorySync";

    /**
     * Whether the user was offered the one-time download of the sessions stored on the server.
     */
    public SettingObservable<Boolean> initialOnlineHistorySync = new SettingObservable<Boolean>(Boolean.class,
            KEY_INITIAL_ONLINE_HISTORY_SYNC, false);

    public static final String KEY_ROUTES_LIST_UPDATED_AT = "routesListUpdatedAt";

    /**
     * When the user's routes list was last fetched from the server (ms since 1970); 0 for never.
     */
    public SettingObservable<Long> routesListUpdatedAt = new SettingObservable<Long>(Long.class, KEY_ROUTES_LIST_UPDATED_AT, 0L);
}
