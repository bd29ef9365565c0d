package com.dradatro.android.events.ui;

/**
 * Tells whether the session map shows the distance markers.
 */
public class MapDistanceMarkerStatusChangedEvent {

    private final boolean visible;

    public MapDistanceMarkerStatusChangedEvent(boolean visible) {
        this.visible = visible;
    }
}
