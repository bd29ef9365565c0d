/*
 * Records a route search in the search history as an upsert. It first refreshes the "entered" time
 * of a row with the same user, name and description, and inserts a full row only when no row
 * matched. A new insert is followed by trimming that user's history. Everything runs in one
 * manager transaction, which is logged and rolled back on any exception.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.data.RouteSearchHistoryItem;
import com.dradatro.android.viewmodel.DradatroViewModel;

class AddRouteSearchOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderManager manager;
    final RouteSearchHistoryItem routeSearchHistoryItem;

    AddRouteSearchOperation(ContentProviderManager manager, RouteSearchHistoryItem routeSearchHistoryItem) {
        manager.super();
        this.manager = manager;
        this.routeSearchHistoryItem = routeSearchHistoryItem;
    }

    @Override
    public final void execute() {
        boolean insertRow = true;
        // The user id from the settings is turned into a string so that it can serve both as a
        // selection argument and as the stored column value.
        String userId = String.valueOf(DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings().id.get());
        ContentValues values = new ContentValues();
        // The same values are used for the update and, once more columns are added, for the
        // insert, so the timestamp is written on either path.
        values.put("entered", Long.valueOf(System.currentTimeMillis()));
        this.manager.beginTransaction();
        try {
            // only insert a new entry if no existing one could be updated
            if (this.manager.context.getContentResolver().update(DradatroContentProvider.ROUTE_SEARCH_HISTORY_URI, values, "userId= ? AND name= ? AND description= ?", new String[]{userId, this.routeSearchHistoryItem.name, this.routeSearchHistoryItem.description}) == 0) {
                values.put("userId", userId);
                values.put("name", this.routeSearchHistoryItem.name);
                values.put("description", this.routeSearchHistoryItem.description);
                values.put("latitude", Float.valueOf(this.routeSearchHistoryItem.latitude));
                values.put("longitude", Float.valueOf(this.routeSearchHistoryItem.longitude));
                this.manager.context.getContentResolver().insert(DradatroContentProvider.ROUTE_SEARCH_HISTORY_URI, values);
            } else {
                insertRow = false;
            }
            // Trimming only follows an insert, because refreshing an existing row does not change
            // how many history rows there are.
            if (insertRow) {
                this.manager.trimSearchHistory(userId);
            }
            this.manager.commitTransaction();
        } catch (Exception e) {
            Log.d("ContentProviderDataMgr", "Failed to update search history", e);
            this.manager.rollbackTransaction();
        }
    }
}
