/*
 * Answers whether a route with the given global route id is stored, by passing a parameterised
 * selection to the manager's routeExists. A null id gives a null result instead of false.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;

class RouteExistsByGlobalIdOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Boolean> {
    final ContentProviderManager manager;
    final String globalRouteId;

    RouteExistsByGlobalIdOperation(ContentProviderManager manager, String globalRouteId) {
        manager.super();
        this.manager = manager;
        this.globalRouteId = globalRouteId;
    }

    @Override
    public final void execute() {
        if (this.globalRouteId == null) {
            setResult(null);
        } else {
            setResult(this.manager.routeExists("globalRouteId= ? ", new String[]{this.globalRouteId}));
        }
    }
}
