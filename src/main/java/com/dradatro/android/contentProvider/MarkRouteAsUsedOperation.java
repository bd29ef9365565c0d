/*
 * Sets the isUsed flag to 1 on the locally stored route held by the given observable, inside a
 * manager transaction that is rolled back if the update throws. Nothing is written when the
 * observable, its route or the route's internal id is missing, or when that id is negative.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.viewmodel.RouteViewModel;

import gueei.binding.Observable;

class MarkRouteAsUsedOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {

    final ContentProviderManager manager;
    final Observable routeViewModel;

    MarkRouteAsUsedOperation(ContentProviderManager manager, Observable routeViewModel) {
        manager.super();
        this.manager = manager;
        this.routeViewModel = routeViewModel;
    }

    @Override
    public final void execute() {
        if (this.routeViewModel != null) {
            RouteViewModel route = (RouteViewModel) this.routeViewModel.get();
            // Negative internal ids are treated like missing ones: an id of -1 skips the update,
            // while an id of 5 updates the row with _id=5.
            if (!(route == null || route.internalId == null || route.internalId.get() == null || route.internalId.get().longValue() < 0)) {
                long internalId = route.internalId.get().longValue();
                ContentValues cv = new ContentValues();
                cv.put("isUsed", Integer.valueOf(1));
                this.manager.beginTransaction();
                try {
                    // The row is matched by a where clause that has the id built into it, so no
                    // selection arguments are passed.
                    this.manager.context.getContentResolver().update(DradatroContentProvider.ROUTE_URI, cv, "_id=" + internalId, null);
                    this.manager.commitTransaction();
                } catch (Exception e) {
                    this.manager.rollbackTransaction();
                }
            }
        }
    }
}
