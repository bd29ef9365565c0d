/*
 * Appends one speed sample to the manager's shared speed buffer and lets the manager flush the
 * buffer once it holds 25 or more samples, so samples are written in batches.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.SpeedData;

class AddSpeedDataOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderManager manager;
    final SpeedData speedData;

    AddSpeedDataOperation(ContentProviderManager manager, SpeedData speedData) {
        manager.super();
        this.manager = manager;
        this.speedData = speedData;
    }

    @Override
    public final void execute() {
        this.manager.speedDataBuffer.add(this.speedData);
        if (this.manager.speedDataBuffer.size() >= 25) {
            this.manager.flushSpeedData();
        }
    }
}
