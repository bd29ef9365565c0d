package com.dradatro.android.events.system;


/**
 * Asks the session service to pause the running session; source true when the user (or a watch) asked for it.
 */
public class PauseSessionEvent {

    private final boolean source;

    public PauseSessionEvent(boolean source) {
        this.source = source;
    }

    public boolean getSource() {
        return source;
    }
}
