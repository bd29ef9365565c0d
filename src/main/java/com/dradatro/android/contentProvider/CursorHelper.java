package com.dradatro.android.contentProvider;

import android.database.Cursor;

/**
 * Cursor helpers of the storage managers.
 */
public final class CursorHelper {

    private CursorHelper() {
    }

    /**
     * Closes the cursor unless it is null or already closed.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
