package com.dradatro.android.events.system;


/**
 * Fired once the running session has been paused.
 */
public class SessionPausedEvent {

    private final boolean source;

    public SessionPausedEvent(boolean source) {
        this.source = source;
    }

    public boolean getSource() {
        return source;
    }
}
