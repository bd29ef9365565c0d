/*
 * Answers whether a route with the given local _id is stored, via the manager's routeExists. A
 * negative id gives a null result instead of false, so callers must handle null.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class RouteExistsByIdOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Boolean> {
    final ContentProviderManager manager;
    final long routeId;

    RouteExistsByIdOperation(ContentProviderManager manager, long routeId) {
        manager.super();
        this.manager = manager;
        this.routeId = routeId;
    }

    @Override
    public final void execute() {
        if (this.routeId < 0) {
            setResult(null);
        } else {
            setResult(this.manager.routeExists("_id= ? ", new String[]{String.valueOf(this.routeId)}));
        }
    }
}
