package com.dradatro.android.events.bolt.music;

/**
 * The playing app's state, a RemoteControlClient.PLAYSTATE_* value.
 */
public class MusicStateChangedEvent {

    private final int state;

    public MusicStateChangedEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
