/*
 * Event carrying a heart rate sensor's connection state, with a way to turn that state into a
 * localized status string.
 */
package com.dradatro.android.events.sensor;

import android.content.res.Resources;

import com.dradatro.android.common.util.events.BaseEvent;
import com.dradatro.android.roadbike.pro.R;

public class HeartRateConnectionEvent extends BaseEvent {

    public enum ConnectionState {
        Connecting,
        Connected,
        Disconnected
    }

    protected ConnectionState state;

    public HeartRateConnectionEvent(ConnectionState state) {
        super(3);
        this.state = state;
    }

    public ConnectionState getState() {
        return state;
    }

    /**
     * Disconnected and any other state share the not-connected label; a null state throws from the
     * switch.
     */
    public int getResourceId() {
        switch (state) {
            case Connecting:
                return R.string.settings_heart_rate_connecting;
            case Connected:
                return R.string.settings_heart_rate_connected;
            case Disconnected:
            default:
                return R.string.settings_heart_rate_not_connected;
        }
    }

    /**
     * Resolves the label chosen by getResourceId through the caller's Resources.
     */
    public String getStringDescription(Resources resources) {
        return resources.getString(getResourceId());
    }

    /**
     * Equality rests only on the connection state, so two events with the same state compare equal
     * whatever else BaseEvent holds.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof HeartRateConnectionEvent)) {
            return false;
        }
        HeartRateConnectionEvent event = (HeartRateConnectionEvent) o;
        return state == event.getState();
    }
}
