package com.dradatro.android.events.system;


/**
 * Fired once the paused session has been resumed.
 */
public class SessionResumedEvent {

    private final boolean source;

    public SessionResumedEvent(boolean source) {
        this.source = source;
    }

    public boolean getSource() {
        return source;
    }
}
