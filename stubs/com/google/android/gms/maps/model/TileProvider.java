// Stand-in for com.google.android.gms.maps.model.TileProvider of the Google Maps Android API v2 (the
// old Play-services release this app was written for is not served).
package com.google.android.gms.maps.model;

/**
 * Gives the image of tile x, y at a zoom level, NO_TILE where there is none, or null where it could
 * not be had now.
 */
public interface TileProvider {
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
