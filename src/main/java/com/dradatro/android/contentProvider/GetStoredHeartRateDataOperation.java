/*
 * Loads a session's heart-rate readings. A nested read operation returns the stored heart-rate
 * trace as bytes, which are decoded into a list. Each reading is stamped with the session id
 * before the list is set as the result.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.sensor.heartrate.data.HeartRateDataNew;
import com.dradatro.android.util.DradatroUtils;

import java.util.List;

class GetStoredHeartRateDataOperation extends BaseContentProviderManager.ContentProviderManagerOperation<List<HeartRateDataNew>> {

    final ContentProviderManager manager;
    final long sessionId;

    GetStoredHeartRateDataOperation(ContentProviderManager manager, long sessionId) {
        manager.super();
        this.manager = manager;
        this.sessionId = sessionId;
    }

    @Override
    public final void execute() {
        BaseContentProviderManager.ContentProviderManagerOperation operation = new ReadHeartRateTraceOperation(this.manager, this.sessionId);
        // executeOperation runs the read before its result is taken, so the byte array is ready
        // for decoding on the next line.
        ContentProviderManager.executeOperation(operation);
        List<HeartRateDataNew> hrList = DradatroUtils.decodeHeartRateData((byte[]) operation.getResult());
        // Stamping each reading with the requested id ties the returned list to that session for
        // callers.
        for (HeartRateDataNew hRData : hrList) {
            hRData.setInternalSessionId(this.sessionId);
        }
        setResult(hrList);
    }
}
