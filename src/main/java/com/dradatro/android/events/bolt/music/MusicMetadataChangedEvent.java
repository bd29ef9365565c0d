/*
 * Bundles one snapshot of the playing track's metadata for posting. Every value is fixed at
 * construction and exposed only through getters.
 */
package com.dradatro.android.events.bolt.music;

import android.graphics.Bitmap;

/**
 * The playing track's metadata and the package of the app playing it; any part may be null.
 */
public class MusicMetadataChangedEvent {

    private final String title;
    private final String album;
    private final String artist;
    /**
     * The artwork is the same Bitmap object passed in, not a copy, so every receiver of the event
     * sees one shared bitmap.
     */
    private final Bitmap artwork;
    /**
     * Names the app whose playback the metadata describes.
     */
    private final String remoteClientPackage;

    public MusicMetadataChangedEvent(String title, String album, String artist, Bitmap artwork, String remoteClientPackage) {
        this.title = title;
        this.album = album;
        this.artist = artist;
        this.artwork = artwork;
        this.remoteClientPackage = remoteClientPackage;
    }

    public String getTitle() {
        return title;
    }

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }

    public Bitmap getArtwork() {
        return artwork;
    }

    public String getRemoteClientPackage() {
        return remoteClientPackage;
    }
}
