package com.dradatro.android.events.ui;

/**
 * Tells whether the session map fits the whole trace and whether that happens animated.
 */
public class MapFitStatusChangedEvent {

    private final boolean fitTrace;

    private final boolean animated;

    public MapFitStatusChangedEvent(boolean fitTrace, boolean animated) {
        this.fitTrace = fitTrace;
        this.animated = animated;
    }
}
