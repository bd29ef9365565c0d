/*
 * Looks up one story run's key through the content resolver: it queries the story-run table for
 * the row whose _id equals storyRunId, asking only for the story_run_key column, and passes the
 * first row's value to setResult. closeCursor is called in a finally block, so it also runs when
 * reading throws.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.contentProvider.storyrunning.StoryRunningFacade;

/**
 * The story key of the story run with this id, null when there is none.
 */
class GetStoryRunKeyOperation extends BaseContentProviderManager.ContentProviderManagerOperation<String> {
    final ContentProviderManager manager;
    final int storyRunId;

    GetStoryRunKeyOperation(ContentProviderManager manager, int storyRunId) {
        manager.super();
        this.manager = manager;
        this.storyRunId = storyRunId;
    }

    @Override
    public final void execute() {
        // The id goes in as a selection argument, not concatenated into the selection.
        Cursor cursor = manager.context.getContentResolver().query(StoryRunningFacade.CONTENT_URI_STORY_RUN, new String[]{"story_run_key"},
                "_id=?", new String[]{String.valueOf(storyRunId)}, null);
        try {
            setResult(cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null);
        } finally {
            ContentProviderManager.closeCursor(cursor);
        }
    }
}
