package com.dradatro.android.common.util.events;

/**
 * Base of the app's events, each created with its event type.
 */
public class BaseEvent {

    protected final int eventType;

    public BaseEvent(int eventType) {
        this.eventType = eventType;
    }
}
