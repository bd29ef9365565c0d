package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

/**
 * Reads the stored GPS points of a session as bytes (its gpsTrace column); null when the session has none.
 */
class ReadGpsTraceOperation extends BaseContentProviderManager.ContentProviderManagerOperation<byte[]> {
    final ContentProviderManager manager;
    final long sessionId;

    ReadGpsTraceOperation(ContentProviderManager manager, long sessionId) {
        manager.super();
        this.manager = manager;
        this.sessionId = sessionId;
    }

    @Override
    public final void execute() {
        setResult(this.manager.readSessionBlob(this.sessionId, "gpsTrace"));
    }
}
