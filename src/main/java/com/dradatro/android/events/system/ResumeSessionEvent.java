package com.dradatro.android.events.system;


/**
 * Asks the session service to resume the paused session; source true when the user (or a watch) asked for it.
 */
public class ResumeSessionEvent {

    private final boolean source;

    public ResumeSessionEvent(boolean source) {
        this.source = source;
    }

    public boolean getSource() {
        return source;
    }
}
