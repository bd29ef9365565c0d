package com.dradatro.android.appWidget;

/**
 * Totals of a set of stored sessions: how many, their duration (ms) and distance (m).
 */
public class WidgetSessionSummary {

    private final int sessionCount;
    private final long duration;
    private final long distance;

    public WidgetSessionSummary(int sessionCount, long duration, long distance) {
        this.sessionCount = sessionCount;
        this.duration = duration;
        this.distance = distance;
    }

    public int getSessionCount() {
        return sessionCount;
    }

    public long getDuration() {
        return duration;
    }

    public long getDistance() {
        return distance;
    }
}
