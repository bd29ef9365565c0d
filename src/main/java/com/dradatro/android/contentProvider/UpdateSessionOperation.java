/*
 * Writes the current state of a session to its row. The columns come from the session view model,
 * plus the end time and flags showing whether heart-rate zone statistics and gradient zones are
 * available. A stopped session is also marked complete and updated through the content resolver.
 * Otherwise the values go to the manager's query handler against a separate session update URI.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.data.GradientData;
import com.dradatro.android.viewmodel.CurrentSessionViewModel;

class UpdateSessionOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderManager manager;
    final boolean isStopSession;
    final CurrentSessionViewModel currentSessionViewModel;
    final long endTime;
    final GradientData gradientData;
    final long sessionId;

    UpdateSessionOperation(ContentProviderManager manager, boolean isStopSession, CurrentSessionViewModel currentSessionViewModel, long endTime, GradientData gradientData, long sessionId) {
        manager.super();
        this.manager = manager;
        this.isStopSession = isStopSession;
        this.currentSessionViewModel = currentSessionViewModel;
        this.endTime = endTime;
        this.gradientData = gradientData;
        this.sessionId = sessionId;
    }

    @Override
    public final void execute() {
        Log.i("ContentProviderDataMgr", "updateSession: isStopSession " + this.isStopSession);
        ContentValues cv = ContentValuesAndCursorHelper.createSessionContentValues(this.currentSessionViewModel);
        cv.put("endTime", Long.valueOf(this.endTime));
        // The heart-rate zone flag is true only when statistics exist and report valid values. A
        // null statistics object gives false.
        cv.put("isHrZoneStatAvailable", Boolean.valueOf(this.currentSessionViewModel.getHrZonesStatistics() != null && this.currentSessionViewModel.getHrZonesStatistics().hasValidValues()));
        // The gradient flag is stored as 1 or 0, from the manager's hasGradientZones check on the
        // given gradient data.
        cv.put("isGradientZonesAvailable", Integer.valueOf(this.manager.hasGradientZones(this.gradientData) ? 1 : 0));
        String whereClause = "_ID=" + this.sessionId;
        // a stopped session is written synchronously, a running one asynchronously
        if (this.isStopSession) {
            cv.put("isComplete", Integer.valueOf(1));
            this.manager.context.getContentResolver().update(DradatroContentProvider.SESSION_URI, cv, whereClause, null);
            return;
        }
        // Token 1 and a null cookie are passed. isComplete is not put on this path, so a running
        // session's row keeps its earlier completion value.
        this.manager.queryHandler.startUpdate(1, null, DradatroContentProvider.SESSION_UPDATE_URI, cv, whereClause, null);
    }
}
