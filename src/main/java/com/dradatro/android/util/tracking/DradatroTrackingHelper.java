package com.dradatro.android.util.tracking;

import android.content.Context;

import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.common.util.tracking.CommonTrackingHelper;

/**
 * The road bike app's tracking calls, handed to the configured common tracker.
 */
public class DradatroTrackingHelper {

    private static final String CAMPAIGN_CROSS_PROMO = "cross_promo";

    private static DradatroTrackingHelper instance;

    public static synchronized DradatroTrackingHelper getInstance() {
        if (instance == null) {
            instance = new DradatroTrackingHelper();
        }
        return instance;
    }

    /**
     * Records a click on a cross-promo slot: the target is "{app}.{variant}" (as in the store
     * links' utm_source), the campaign "cross_promo".
     */
    public void trackCrossPromoClick(Context context, String app, String variant, String creative) {
        CommonTrackingHelper.getTracker().trackCrossPromo(context, app + "." + variant, CAMPAIGN_CROSS_PROMO, creative);
    }

    /**
     * Records that a geotagged photo was taken during a session.
     */
    public void trackGeoTag() {
        CommonTrackingHelper.getTracker().onEvent("Session.GeoTag.Taken");
    }

    /**
     * Reports a route the server sent without a position (to the log: no tracker takes it).
     */
    public void reportInvalidRoute(String routeId) {
        Log.w("DradatroTrackingHelper", "invalid route without position: " + routeId);
    }

    /**
     * Records that the user started a session sync from the sync dialog.
     */
    public void trackSessionSync() {
        CommonTrackingHelper.getTracker().onEvent("SessionHistory.Sync");
    }

    /**
     * Records that the one-time download of the online session history started.
     */
    public void trackSessionHistorySync() {
        CommonTrackingHelper.getTracker().onEvent("SessionHistory.InitialSync");
    }
}
