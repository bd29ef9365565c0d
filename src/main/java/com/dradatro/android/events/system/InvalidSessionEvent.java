package com.dradatro.android.events.system;


/**
 * Fired when the running session is found invalid; reason 1: the speed was not plausible for the sport.
 */
public class InvalidSessionEvent {

    private final int reason;

    public InvalidSessionEvent(int reason) {
        this.reason = reason;
    }

    public int getReason() {
        return reason;
    }
}
