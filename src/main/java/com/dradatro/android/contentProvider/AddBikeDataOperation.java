/*
 * Appends one bike sample to the manager's shared bike buffer and has the manager flush that
 * buffer once it reaches 25 entries, so samples are written in batches rather than one at a time.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.sensor.cadence.data.BikeDataNew;

class AddBikeDataOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {

    final ContentProviderManager manager;
    final BikeDataNew bikeData;

    AddBikeDataOperation(ContentProviderManager manager, BikeDataNew bikeData) {
        manager.super();
        this.manager = manager;
        this.bikeData = bikeData;
    }

    @Override
    public final void execute() {
        this.manager.bikeDataBuffer.add(this.bikeData);
        if (this.manager.bikeDataBuffer.size() >= 25) {
            this.manager.flushBikeData();
        }
    }
}
