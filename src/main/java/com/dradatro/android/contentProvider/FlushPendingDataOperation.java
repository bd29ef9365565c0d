/*
 * Asks the manager to write out whatever each pending buffer holds, in the order GPS, heart rate,
 * bike, speed and altitude, whether or not the batch size that triggers an automatic flush has
 * been reached.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class FlushPendingDataOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {

    final ContentProviderManager manager;

    FlushPendingDataOperation(ContentProviderManager contentProviderManager) {
        contentProviderManager.super();
        this.manager = contentProviderManager;
    }

    @Override
    public final void execute() {
        this.manager.flushGpsData();
        this.manager.flushHeartRateData();
        this.manager.flushBikeData();
        this.manager.flushSpeedData();
        this.manager.flushAltitudeData();
    }
}
