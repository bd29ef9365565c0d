package com.dradatro.android.events.sensor;


/**
 * The session clock: the running session's duration in milliseconds.
 */
public class SessionTimeEvent {

    private final long duration;

    public SessionTimeEvent(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }
}
