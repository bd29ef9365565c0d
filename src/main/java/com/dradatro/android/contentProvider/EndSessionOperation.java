/*
 * Finishes a session inside one manager transaction. It writes the session update, records the
 * workout info, saves gradient zones when any zone holds valid data, and marks the session's route
 * as used, then commits. Any exception rolls the transaction back and is logged as a warning.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.data.GradientData;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.viewmodel.CurrentSessionViewModel;

class EndSessionOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderManager manager;
    final long sessionId;
    final long endTime;
    final CurrentSessionViewModel currentSessionViewModel;
    final GradientData gradientData;

    EndSessionOperation(ContentProviderManager manager, long sessionId, long endTime, CurrentSessionViewModel currentSessionViewModel, GradientData gradientData) {
        manager.super();
        this.manager = manager;
        this.sessionId = sessionId;
        this.endTime = endTime;
        this.currentSessionViewModel = currentSessionViewModel;
        this.gradientData = gradientData;
    }

    @Override
    public final void execute() {
        try {
            this.manager.beginTransaction();
            Log.i("ContentProviderDataMgr", "endSession");
            this.manager.updateSession(this.sessionId, this.endTime, true, this.currentSessionViewModel, this.gradientData);
            // The last flag is true when a speed and cadence sensor is connected, or for an Indoor
            // workout of sub-type LifeFitness even when no sensor is connected.
            this.manager.updateSessionWorkoutInfo(this.sessionId, this.currentSessionViewModel.workoutType.get(), this.currentSessionViewModel.workoutSubType.get(), this.currentSessionViewModel.isSpeedAndCadenceSensorConnected() || (this.currentSessionViewModel.workoutType.get() == WorkoutType.Type.Indoor && this.currentSessionViewModel.workoutSubType.get() == WorkoutType.SubType.LifeFitness));
            // Zones are saved only if at least one of the downward, upward or flat zones passes
            // isValid(true). Otherwise no zone data is written.
            if (this.gradientData.getDownwardZone().isValid(true) || this.gradientData.getUpwardZone().isValid(true) || this.gradientData.getFlatZone().isValid(true)) {
                this.manager.saveGradientZones(this.gradientData, this.sessionId);
            }
            this.manager.markRouteAsUsed(this.currentSessionViewModel.routeViewModel);
            this.manager.commitTransaction();
        } catch (Exception ex) {
            this.manager.rollbackTransaction();
            Log.w("dradatro", "GradientZonesContentProvider::setGradientZone, exception", ex);
        }
    }
}
