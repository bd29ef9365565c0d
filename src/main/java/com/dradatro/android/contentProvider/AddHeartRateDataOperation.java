/*
 * Queues one heart-rate reading in the manager's shared heart-rate buffer and flushes the buffer
 * through the manager when its size reaches 20.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.sensor.heartrate.data.HeartRateDataNew;

class AddHeartRateDataOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {

    final ContentProviderManager manager;
    final HeartRateDataNew heartRateData;

    AddHeartRateDataOperation(ContentProviderManager manager, HeartRateDataNew heartRateData) {
        manager.super();
        this.manager = manager;
        this.heartRateData = heartRateData;
    }

    @Override
    public final void execute() {
        // The buffer belongs to the manager, so every add operation of this kind appends to the
        // same list. Because the size is checked after the add, the 20th reading is the one that
        // triggers the flush.
        this.manager.heartRateDataBuffer.add(this.heartRateData);
        // write the buffered values once enough have been collected
        if (this.manager.heartRateDataBuffer.size() >= 20) {
            this.manager.flushHeartRateData();
        }
    }
}
