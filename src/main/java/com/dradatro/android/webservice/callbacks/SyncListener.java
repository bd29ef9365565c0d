package com.dradatro.android.webservice.callbacks;

/**
 * Follows a session sync: each result through onSuccess (the list, then one ride after the other,
 * then status -4 when all are done or -5 when there was nothing to download), its progress, and
 * its errors through onError. A cancelled sync ends with onSyncCanceled instead.
 */
public interface SyncListener extends ProgressListener {

    void updateStatusText(int status, String statusText);

    /**
     * The sync is over; what the listener does at its end.
     */
    default void onSyncFinished() {
    }

    /**
     * The sync was cancelled; it ends as onSyncFinished ends it, unless the listener does more.
     */
    default void onSyncCanceled() {
        onSyncFinished();
    }
}
