package com.dradatro.android.events.system;


/**
 * Asks the session to play the music playlist with the given id.
 */
public class StartPlaylistEvent {

    private final long playlist;

    public StartPlaylistEvent(long playlist) {
        this.playlist = playlist;
    }

    public long getPlaylist() {
        return playlist;
    }
}
