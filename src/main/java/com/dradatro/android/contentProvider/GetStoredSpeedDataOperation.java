/*
 * Loads a session's speed samples by running a nested read of the stored speed trace and decoding
 * the returned bytes into a list. A session id of -1 skips the read entirely and yields an empty
 * list.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.SpeedData;
import com.dradatro.android.util.DradatroUtils;

import java.util.List;
import java.util.Vector;

class GetStoredSpeedDataOperation extends BaseContentProviderManager.ContentProviderManagerOperation<List<SpeedData>> {
    final ContentProviderManager manager;
    final long sessionId;

    GetStoredSpeedDataOperation(ContentProviderManager manager, long sessionId) {
        manager.super();
        this.manager = manager;
        this.sessionId = sessionId;
    }

    @Override
    public final void execute() {
        if (this.sessionId == -1) {
            setResult(new Vector());
        } else {
            BaseContentProviderManager.ContentProviderManagerOperation operation = new ReadSpeedTraceOperation(this.manager, this.sessionId);
            ContentProviderManager.executeOperation(operation);
            // The nested operation's Object result is cast to the byte array that the speed
            // decoder takes.
            setResult(DradatroUtils.decodeSpeedData((byte[]) operation.getResult()));
        }
    }
}
