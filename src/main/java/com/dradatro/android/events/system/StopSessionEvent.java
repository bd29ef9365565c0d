package com.dradatro.android.events.system;


/**
 * Asks the session service to stop recording the running session.
 */
public class StopSessionEvent {
}
