package com.dradatro.android.events.ui;

/**
 * The totals of one month's sessions: time (ms), distance (m), calories and number of sessions.
 */
public class MonthSummaryEvent {

    public final long duration;
    public final long distance;
    public final long calories;
    public final int count;

    public MonthSummaryEvent(long duration, long distance, long calories, int count) {
        this.duration = duration;
        this.distance = distance;
        this.calories = calories;
        this.count = count;
    }
}
