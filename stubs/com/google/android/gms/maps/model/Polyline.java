// Stand-in for com.google.android.gms.maps.model.Polyline of the Google Maps Android API v2 (the old
// Play-services release this app was written for is not served): a line on the map, kept as set;
// nothing is drawn.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<LatLng> points;
    private final int color;
    private boolean visible = true;
    private boolean removed;

    public Polyline(PolylineOptions options) {
        this.points = new ArrayList<LatLng>(options.points);
        this.color = options.color;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<LatLng>(points);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Takes the line off its map; it is not shown again.
     */
    public void remove() {
        removed = true;
    }
}
