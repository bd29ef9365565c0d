// Stand-in for com.google.android.gms.maps.model.Tile of the Google Maps Android API v2 (the old
// Play-services release this app was written for is not served): one image of a tile overlay.
package com.google.android.gms.maps.model;

public final class Tile {
    public final int width;
    public final int height;
    /** The encoded image (PNG or JPEG), or null. */
    public final byte[] data;

    public Tile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }
}
