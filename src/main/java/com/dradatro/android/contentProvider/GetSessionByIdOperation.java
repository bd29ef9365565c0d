/*
 * Returns the detail model of one session. It serves the model from the SessionCache singleton
 * when allowed; otherwise it loads it through loadSessionDetail and stores it in that cache.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.viewmodel.HistoryViewModel;

class GetSessionByIdOperation extends BaseContentProviderManager.ContentProviderManagerOperation<HistoryViewModel.SessionDetailViewModel> {
    final ContentProviderManager manager;
    final int sessionId;
    final boolean ignoreCache;
    final boolean includeTraces;

    GetSessionByIdOperation(ContentProviderManager manager, int i, boolean ignoreCache, boolean includeTraces) {
        manager.super();
        this.manager = manager;
        this.sessionId = i;
        this.ignoreCache = ignoreCache;
        this.includeTraces = includeTraces;
    }

    @Override
    public final void execute() {
        // Negative ids yield null without touching the cache or the store.
        if (this.sessionId < 0) {
            setResult(null);
            return;
        }
        Log.info("dradatro", "contentProviderManager, getSessionById");
        // ignoreCache forces a reload and replaces the cached model. includeTraces only has an
        // effect on this loading path.
        if (this.ignoreCache || !SessionCache.getInstance().containsSession(this.sessionId)) {
            HistoryViewModel.SessionDetailViewModel model = ContentProviderManager.loadSessionDetail(this.manager, this.sessionId, this.includeTraces);
            SessionCache.getInstance().putSession(model);
            setResult(model);
            return;
        }
        Log.debug("dradatro", "contentproviderManager, getSessionById, from sessionCache");
        // getSession takes no id; the containsSession check above is what ties the cached model to
        // this sessionId.
        setResult(SessionCache.getInstance().getSession());
    }
}
