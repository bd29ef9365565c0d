package com.dradatro.android.events.system;

/**
 * Fired when a recorded session has been completed (saved); observers reset their session views.
 */
public class SessionCompletedEvent {
}
