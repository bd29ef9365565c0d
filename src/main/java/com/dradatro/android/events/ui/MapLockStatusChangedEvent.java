package com.dradatro.android.events.ui;

/**
 * Tells that the session map was locked (follows the position) or unlocked.
 */
public class MapLockStatusChangedEvent {

    private final boolean locked;

    public MapLockStatusChangedEvent(boolean locked) {
        this.locked = locked;
    }
}
