/*
 * Wraps the manager's getBikeData call as an operation, so callers can run it and read the list
 * through getResult.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.sensor.cadence.data.BikeDataNew;

import java.util.List;

/**
 * Reads the speed-and-cadence values written so far for the session being recorded.
 */
class GetRecordedBikeDataOperation extends BaseContentProviderManager.ContentProviderManagerOperation<List<BikeDataNew>> {
    final ContentProviderManager manager;

    GetRecordedBikeDataOperation(ContentProviderManager manager) {
        manager.super();
        this.manager = manager;
    }

    @Override
    public final void execute() {
        // FinishSessionOperation runs this after flushing pending data and passes the list on to
        // saveSessionTraces.
        setResult(this.manager.getBikeData());
    }
}
