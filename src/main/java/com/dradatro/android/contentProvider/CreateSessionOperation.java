/*
 * Starts a session row. The manager is first prepared for a new session. Column values are then
 * built from the start time, the user and the current session view model, and passed to a nested
 * insert operation that does the actual insert. The row begins marked incomplete, with its end
 * time equal to its start time.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.viewmodel.CurrentSessionViewModel;

import java.util.Calendar;

class CreateSessionOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderManager manager;
    final long startTime;
    final long userId;
    final CurrentSessionViewModel currentSessionViewModel;
    final boolean liveTracking;

    CreateSessionOperation(ContentProviderManager manager, long startTime, long userId, CurrentSessionViewModel currentSessionViewModel, boolean liveTracking) {
        manager.super();
        this.manager = manager;
        this.startTime = startTime;
        this.userId = userId;
        this.currentSessionViewModel = currentSessionViewModel;
        this.liveTracking = liveTracking;
    }

    @Override
    public final void execute() {
        // This runs before any values are built or the insert is queued.
        this.manager.prepareNewSession();
        ContentProviderManager contentProviderManager = this.manager;
        long startTime = this.startTime;
        long userId = this.userId;
        CurrentSessionViewModel currentSessionViewModel = this.currentSessionViewModel;
        boolean liveTracking = this.liveTracking;
        ContentValues values = new ContentValues();
        values.put("isComplete", Integer.valueOf(0));
        values.put("startTime", Long.valueOf(startTime));
        Calendar calStartDate = Calendar.getInstance();
        calStartDate.setTimeInMillis(startTime);
        // Calendar field 1 is YEAR and field 2 is MONTH, which counts from 0, hence the +1: a
        // start in March is stored as month 3.
        values.put("year", Integer.valueOf(calStartDate.get(1)));
        values.put("month", Integer.valueOf(calStartDate.get(2) + 1));
        values.put("userId", Long.valueOf(userId));
        values.put("sportType", currentSessionViewModel.sportType.get());
        values.put("workoutType", Integer.valueOf(currentSessionViewModel.workoutType.get().getCode()));
        // The sub-type and its two data fields are put only when set. A missing one leaves its
        // column out of the row instead of storing null.
        if (currentSessionViewModel.workoutSubType.get() != null) {
            values.put("workoutSubType", Integer.valueOf(currentSessionViewModel.workoutSubType.get().getCode()));
        }
        if (currentSessionViewModel.workoutSubTypeData1.get() != null) {
            values.put("workoutData1", currentSessionViewModel.workoutSubTypeData1.get());
        }
        if (currentSessionViewModel.workoutSubTypeData2.get() != null) {
            values.put("workoutData2", currentSessionViewModel.workoutSubTypeData2.get());
        }
        // The end time starts equal to the start time, so the session has zero length until a
        // later update writes the real end.
        values.put("endTime", Long.valueOf(startTime));
        values.put("isLiveTracking", Integer.valueOf(liveTracking ? 1 : 0));
        // When a route is selected, the row links it by the route's server-side id.
        if (currentSessionViewModel.routeViewModel.get() != null) {
            values.put("routeId", currentSessionViewModel.routeViewModel.get().serverRouteId.get());
        }
        // The insert runs as its own operation through the manager's executeOperation and receives
        // the view model as well as the values.
        ContentProviderManager.executeOperation(new InsertSessionOperation(contentProviderManager, values, currentSessionViewModel));
    }
}
