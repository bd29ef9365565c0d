/*
 * Deletes one stored session through the manager inside a transaction, then dismisses the dialog
 * it was given.
 */
package com.dradatro.android.contentProvider;

import android.app.AlertDialog;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class DeleteSessionOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {

    final ContentProviderManager manager;
    final long sessionId;
    final AlertDialog dialog;

    DeleteSessionOperation(ContentProviderManager manager, long sessionId, AlertDialog dialog) {
        manager.super();
        this.manager = manager;
        this.sessionId = sessionId;
        this.dialog = dialog;
    }

    @Override
    public final void execute() {
        // -1 means "no session": nothing is deleted and the dialog is left as it is.
        if (this.sessionId != -1) {
            this.manager.beginTransaction();
            // Commit is reached only after deleteSession returns normally.
            try {
                this.manager.deleteSession(this.sessionId);
                this.manager.commitTransaction();
            } catch (Exception e) {
                this.manager.rollbackTransaction();
            } finally {
                // The dialog is dismissed after both commit and rollback, and only while it is
                // still showing.
                if (this.dialog != null && this.dialog.isShowing()) {
                    this.dialog.dismiss();
                }
            }
        }
    }
}
