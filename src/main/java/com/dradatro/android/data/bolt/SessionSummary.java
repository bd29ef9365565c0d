package com.dradatro.android.data.bolt;

import android.database.Cursor;

/**
 * The figures of a stored session's row: start (ms since 1970), sport type, time (ms), distance
 * (m) and workout type code.
 */
public class SessionSummary {

    private long startTime;
    private int sportType;
    private long duration;
    private int distance;
    private int workoutType;

    /**
     * The summary of the cursor's current session row.
     */
    public static SessionSummary fromCursor(Cursor cursor) {
        SessionSummary summary = new SessionSummary();
        summary.startTime = cursor.getLong(cursor.getColumnIndexOrThrow("startTime"));
        summary.sportType = cursor.getInt(cursor.getColumnIndexOrThrow("sportType"));
        summary.duration = cursor.getLong(cursor.getColumnIndexOrThrow("runtime"));
        summary.distance = cursor.getInt(cursor.getColumnIndexOrThrow("distance"));
        summary.workoutType = cursor.getInt(cursor.getColumnIndexOrThrow("workoutType"));
        return summary;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getSportType() {
        return sportType;
    }

    public long getDuration() {
        return duration;
    }

    public int getDistance() {
        return distance;
    }

    public int getWorkoutType() {
        return workoutType;
    }
}
