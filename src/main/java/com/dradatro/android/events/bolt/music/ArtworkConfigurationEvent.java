package com.dradatro.android.events.bolt.music;

/**
 * Posted by the music panel: the size in pixels the music source should deliver artwork at.
 */
public class ArtworkConfigurationEvent {

    public final int width;
    public final int height;

    public ArtworkConfigurationEvent(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
