/*
 * Loads a session's bike samples. A nested read of the stored cadence trace returns bytes, which
 * are decoded into a list. Each entry is stamped with the session id before the list becomes the
 * result.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.sensor.cadence.data.BikeDataNew;
import com.dradatro.android.util.DradatroUtils;

import java.util.List;

class GetStoredBikeDataOperation extends BaseContentProviderManager.ContentProviderManagerOperation<List<BikeDataNew>> {

    final ContentProviderManager manager;
    final long sessionId;

    GetStoredBikeDataOperation(ContentProviderManager manager, long sessionId) {
        manager.super();
        this.manager = manager;
        this.sessionId = sessionId;
    }

    @Override
    public final void execute() {
        // The nested read runs to completion through executeOperation before its result is read,
        // so decoding always sees the finished byte array.
        BaseContentProviderManager.ContentProviderManagerOperation operation = new ReadCadenceTraceOperation(this.manager, this.sessionId);
        ContentProviderManager.executeOperation(operation);
        List<BikeDataNew> bdList = DradatroUtils.decodeBikeData((byte[]) operation.getResult());
        // Tagging each decoded sample with the requested id lets callers tell which session a
        // sample belongs to.
        for (BikeDataNew bData : bdList) {
            bData.setInternalSessionId(this.sessionId);
        }
        setResult(bdList);
    }
}
