package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.viewmodel.CurrentSessionViewModel;

/**
 * Turns the app's session models into session-row values.
 */
final class ContentValuesAndCursorHelper {

    private ContentValuesAndCursorHelper() {
    }

    /**
     * The values of the session being recorded that change while it runs: time (ms), distance (m),
     * sport and workout.
     */
    static ContentValues createSessionContentValues(CurrentSessionViewModel currentSessionViewModel) {
        ContentValues values = new ContentValues();
        Long duration = currentSessionViewModel.duration.get();
        values.put("runtime", duration == null ? 0L : duration);
        Float distance = currentSessionViewModel.distance.get();
        values.put("distance", distance == null ? 0 : Math.round(distance));
        values.put("sportType", currentSessionViewModel.sportType.get());
        if (currentSessionViewModel.workoutType.get() != null) {
            values.put("workoutType", currentSessionViewModel.workoutType.get().getCode());
        }
        if (currentSessionViewModel.workoutSubType.get() != null) {
            values.put("workoutSubType", currentSessionViewModel.workoutSubType.get().getCode());
        }
        values.put("isLiveTracking", Boolean.TRUE.equals(currentSessionViewModel.isLiveSession.get()) ? 1 : 0);
        return values;
    }
}
