package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

/**
 * Reads the stored speed-and-cadence values of a session as bytes (its cadenceTrace column); null when the session has none.
 */
class ReadCadenceTraceOperation extends BaseContentProviderManager.ContentProviderManagerOperation<byte[]> {
    final ContentProviderManager manager;
    final long sessionId;

    ReadCadenceTraceOperation(ContentProviderManager manager, long sessionId) {
        manager.super();
        this.manager = manager;
        this.sessionId = sessionId;
    }

    @Override
    public final void execute() {
        setResult(this.manager.readSessionBlob(this.sessionId, "cadenceTrace"));
    }
}
