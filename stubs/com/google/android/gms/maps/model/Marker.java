// Stand-in for com.google.android.gms.maps.model.Marker of the Google Maps Android API v2 (the old
// Play-services release this app was written for is not served): a marker on the map, kept as set;
// nothing is drawn.
package com.google.android.gms.maps.model;

public final class Marker {
    private LatLng position;
    private boolean visible = true;
    private boolean removed;

    public Marker(MarkerOptions options) {
        this.position = options.position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Takes the marker off its map; it is not shown again.
     */
    public void remove() {
        removed = true;
    }
}
