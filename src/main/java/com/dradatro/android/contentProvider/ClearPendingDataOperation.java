/*
 * Asks the manager, as a single queued operation with no result, to clear its GPS, heart-rate,
 * bike, speed and altitude buffers in turn.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class ClearPendingDataOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderManager manager;

    ClearPendingDataOperation(ContentProviderManager manager) {
        manager.super();
        this.manager = manager;
    }

    @Override
    public final void execute() {
        this.manager.clearGpsDataBuffer();
        this.manager.clearHeartRateDataBuffer();
        this.manager.clearBikeDataBuffer();
        this.manager.clearSpeedDataBuffer();
        this.manager.clearAltitudeDataBuffer();
    }
}
