/*
 * Appends one altitude sample to the manager's shared altitude buffer and asks the manager to
 * flush it once it holds 25 or more entries, so samples are written in batches.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.AltitudeData;

class AddAltitudeDataOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderManager manager;
    final AltitudeData altitudeData;

    AddAltitudeDataOperation(ContentProviderManager manager, AltitudeData altitudeData) {
        // The base operation is an inner class of the manager type, so the manager must be passed
        // as the enclosing instance of the superclass.
        manager.super();
        this.manager = manager;
        this.altitudeData = altitudeData;
    }

    @Override
    public final void execute() {
        this.manager.altitudeDataBuffer.add(this.altitudeData);
        if (this.manager.altitudeDataBuffer.size() >= 25) {
            this.manager.flushAltitudeData();
        }
    }
}
