package com.dradatro.android.common.util.events;

/**
 * Base of the app's events, each created with its event type.
 */
public class a_2 {

    protected final int eventType;

    public a_2(int eventType) {
        this.eventType = eventType;
    }
}
