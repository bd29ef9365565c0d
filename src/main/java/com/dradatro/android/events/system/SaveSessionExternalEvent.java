package com.dradatro.android.events.system;

/**
 * Asks the app to save (or discard) the stopped session, from outside the phone (a watch), with the feeling and comment given there.
 */
public class SaveSessionExternalEvent {

    private final boolean saveSession;

    private final int feeling;

    private final int comment;

    public SaveSessionExternalEvent(boolean saveSession, int feeling, int comment) {
        this.saveSession = saveSession;
        this.feeling = feeling;
        this.comment = comment;
    }
}
