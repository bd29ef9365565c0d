package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

/**
 * Reads the stored altitude values of a session as bytes (its elevationTrace column); null when the session has none.
 */
class ReadElevationTraceOperation extends BaseContentProviderManager.ContentProviderManagerOperation<byte[]> {
    final ContentProviderManager manager;
    final long sessionId;

    ReadElevationTraceOperation(ContentProviderManager manager, long sessionId) {
        manager.super();
        this.manager = manager;
        this.sessionId = sessionId;
    }

    @Override
    public final void execute() {
        setResult(this.manager.readSessionBlob(this.sessionId, "elevationTrace"));
    }
}
