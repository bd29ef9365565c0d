package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

/**
 * Reads the stored speed values of a session as bytes (its speedTrace column); null when the session has none.
 */
class ReadSpeedTraceOperation extends BaseContentProviderManager.ContentProviderManagerOperation<byte[]> {
    final ContentProviderManager manager;
    final long sessionId;

    ReadSpeedTraceOperation(ContentProviderManager manager, long sessionId) {
        manager.super();
        this.manager = manager;
        this.sessionId = sessionId;
    }

    @Override
    public final void execute() {
        setResult(this.manager.readSessionBlob(this.sessionId, "speedTrace"));
    }
}
