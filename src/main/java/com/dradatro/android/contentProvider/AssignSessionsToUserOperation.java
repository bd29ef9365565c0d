/*
 * Hands every stored session without an owner, marked by userId -1, to the user currently held in
 * the settings, then calls notifyDataChanged on the manager.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.viewmodel.DradatroViewModel;

class AssignSessionsToUserOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderManager manager;

    AssignSessionsToUserOperation(ContentProviderManager manager) {
        manager.super();
        this.manager = manager;
    }

    @Override
    public final void execute() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("userId", DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings().id.get());
        // Only rows whose userId is exactly -1 are changed, so sessions already owned by a user
        // keep their owner.
        this.manager.context.getContentResolver().update(DradatroContentProvider.SESSION_URI, contentValues, "userId=-1", null);
        this.manager.notifyDataChanged();
    }
}
