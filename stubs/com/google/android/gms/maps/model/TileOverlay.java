// Stand-in for com.google.android.gms.maps.model.TileOverlay of the Google Maps Android API v2 (the
// old Play-services release this app was written for is not served). Nothing is drawn, so no tile
// is ever asked for and there is no tile cache to clear.
package com.google.android.gms.maps.model;

public final class TileOverlay {
    private final TileOverlayOptions options;
    private boolean removed;

    public TileOverlay(TileOverlayOptions options) {
        this.options = options;
    }

    public void clearTileCache() {
    }

    /**
     * Takes the overlay off its map; it is not shown again.
     */
    public void remove() {
        removed = true;
    }

    public boolean isVisible() {
        return !removed && options.isVisible();
    }
}
