package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

/**
 * Reads the stored heart-rate values of a session as bytes (its hrTrace column); null when the session has none.
 */
class ReadHeartRateTraceOperation extends BaseContentProviderManager.ContentProviderManagerOperation<byte[]> {
    final ContentProviderManager manager;
    final long sessionId;

    ReadHeartRateTraceOperation(ContentProviderManager manager, long sessionId) {
        manager.super();
        this.manager = manager;
        this.sessionId = sessionId;
    }

    @Override
    public final void execute() {
        setResult(this.manager.readSessionBlob(this.sessionId, "hrTrace"));
    }
}
