package com.dradatro.android.events.bolt.music;

/**
 * The transport keys the playing app accepts, RemoteControlClient.FLAG_KEY_MEDIA_* bits.
 */
public class TransportControlEvent {

    private final int transportControlFlags;

    public TransportControlEvent(int transportControlFlags) {
        this.transportControlFlags = transportControlFlags;
    }

    public int getTransportControlFlags() {
        return transportControlFlags;
    }
}
