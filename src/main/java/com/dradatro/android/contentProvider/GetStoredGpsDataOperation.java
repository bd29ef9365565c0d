/*
 * Loads a session's GPS points. A nested read of the stored GPS trace returns bytes, which are
 * decoded into a list, and every point is given the requested session id before the list is set as
 * the result.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.util.DradatroUtils;

import java.util.List;

class GetStoredGpsDataOperation extends BaseContentProviderManager.ContentProviderManagerOperation<List<SessionGpsData>> {
    final ContentProviderManager manager;
    final long sessionId;

    GetStoredGpsDataOperation(ContentProviderManager manager, long sessionId) {
        manager.super();
        this.manager = manager;
        this.sessionId = sessionId;
    }

    @Override
    public final void execute() {
        BaseContentProviderManager.ContentProviderManagerOperation operation = new ReadGpsTraceOperation(this.manager, this.sessionId);
        // The read completes before getResult is called, and its Object result is cast to the byte
        // array that the GPS decoder expects.
        ContentProviderManager.executeOperation(operation);
        List<SessionGpsData> gpsList = DradatroUtils.decodeGpsData((byte[]) operation.getResult());
        // After this loop every point in the result carries the session id it was loaded for.
        for (SessionGpsData sessionGpsData : gpsList) {
            sessionGpsData.setInternalSessionId(this.sessionId);
        }
        setResult(gpsList);
    }
}
