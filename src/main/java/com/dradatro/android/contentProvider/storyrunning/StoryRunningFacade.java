package com.dradatro.android.contentProvider.storyrunning;

import android.net.Uri;

import com.dradatro.android.contentProvider.DradatroContentProvider;

/**
 * The story-run table of the app's content provider: one row per story run, named by its key
 * (column "story_run_key"), from which its texts and images are looked up.
 */
public final class StoryRunningFacade {

    public static final String TABLE_NAME = "storyRun";

    public static final Uri CONTENT_URI_STORY_RUN = Uri.withAppendedPath(DradatroContentProvider.BASE_URI, TABLE_NAME);

    private StoryRunningFacade() {
    }

    /**
     * The statement that creates the story-run table.
     */
    public static String getCreateStatement() {
        return "CREATE TABLE " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, story_run_key TEXT)";
    }
}
