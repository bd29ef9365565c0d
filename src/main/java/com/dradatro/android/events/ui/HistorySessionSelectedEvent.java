package com.dradatro.android.events.ui;

/**
 * Tells that a stored session (its row id) was chosen to be shown.
 */
public class HistorySessionSelectedEvent {

    public final int sessionId;

    public HistorySessionSelectedEvent(int sessionId) {
        this.sessionId = sessionId;
    }
}
