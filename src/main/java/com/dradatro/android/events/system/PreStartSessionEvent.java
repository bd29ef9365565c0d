package com.dradatro.android.events.system;

/**
 * Fired by the start button: the session screen checks GPS, asks about live tracking and runs
 * the countdown before the StartSessionEvent.
 */
public class PreStartSessionEvent {

    private boolean liveTracking;

    public boolean isLiveTracking() {
        return liveTracking;
    }

    public void setLiveTracking(boolean liveTracking) {
        this.liveTracking = liveTracking;
    }
}
