/*
 * Queues GPS points in the manager's pendingGpsData list, which every instance appends to, so
 * points reach storage in batches rather than one write per point.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.SessionGpsData;

class AddGpsDataOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderManager manager;
    final SessionGpsData gpsData;

    AddGpsDataOperation(ContentProviderManager manager, SessionGpsData sessionGpsData) {
        manager.super();
        this.manager = manager;
        this.gpsData = sessionGpsData;
    }

    @Override
    public final void execute() {
        // Appending before the size check means the 30th point triggers the flush itself, e.g. 29
        // queued plus this one gives 30.
        this.manager.pendingGpsData.add(this.gpsData);
        // write buffered points once 30 have been collected
        if (this.manager.pendingGpsData.size() >= 30) {
            this.manager.flushGpsData();
        }
    }
}
