/*
 * Looks up the session table through the content resolver by serverSessionId and returns the first
 * matching row's id as an Integer.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

/**
 * The local id of the session with this server id, null when none is stored.
 */
class FindLocalSessionIdOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Integer> {
    final ContentProviderManager manager;
    final Integer serverSessionId;

    FindLocalSessionIdOperation(ContentProviderManager manager, Integer serverSessionId) {
        manager.super();
        this.manager = manager;
        this.serverSessionId = serverSessionId;
    }

    @Override
    public final void execute() {
        // A null serverSessionId becomes the text "null" through String.valueOf and is compared as
        // such.
        Cursor cursor = manager.context.getContentResolver().query(DradatroContentProvider.SESSION_URI, new String[]{"_id"},
                "serverSessionId=?", new String[]{String.valueOf(serverSessionId)}, null);
        try {
            // Only the first row is read if several share the server id; a null or empty cursor
            // gives null.
            setResult(cursor != null && cursor.moveToFirst() ? Integer.valueOf(cursor.getInt(0)) : null);
        } finally {
            // Closed in finally so the cursor is released even when reading it throws.
            ContentProviderManager.closeCursor(cursor);
        }
    }
}
