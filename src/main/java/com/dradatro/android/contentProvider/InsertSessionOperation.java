/*
 * Inserts a session row through the content resolver and takes the new row's id from the returned
 * URI. The id is written to two places: the manager's currentSessionId and the view model's
 * internalSessionId, so later manager operations and the UI refer to the same row.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.viewmodel.CurrentSessionViewModel;

/**
 * Inserts the row of a new session and makes it the session being recorded; its id goes to the
 * view model.
 */
class InsertSessionOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderManager manager;
    final ContentValues values;
    final CurrentSessionViewModel currentSessionViewModel;

    InsertSessionOperation(ContentProviderManager manager, ContentValues values, CurrentSessionViewModel currentSessionViewModel) {
        manager.super();
        this.manager = manager;
        this.values = values;
        this.currentSessionViewModel = currentSessionViewModel;
    }

    @Override
    public final void execute() {
        Uri uri = this.manager.context.getContentResolver().insert(DradatroContentProvider.SESSION_URI, this.values);
        // parseId reads the URI's last path segment as a long, which is narrowed to int here; for
        // example, a returned URI ending in /42 gives 42.
        int sessionId = (int) ContentUris.parseId(uri);
        this.manager.currentSessionId = sessionId;
        this.currentSessionViewModel.internalSessionId.set(sessionId);
    }
}
