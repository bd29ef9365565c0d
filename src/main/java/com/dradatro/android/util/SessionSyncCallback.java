package com.dradatro.android.util;

/**
 * What a session sync tells the screen that shows it: nothing to download, the progress (current
 * of max sessions), an error (its status, -500 for no network), and the end of the sync.
 */
public interface SessionSyncCallback {

    void showNothingToSync();

    void onSyncProgress(int current, int max);

    void onSyncError(int errorCode);

    void onSyncFinished();
}
