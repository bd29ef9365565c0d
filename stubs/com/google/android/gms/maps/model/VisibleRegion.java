// Stand-in for com.google.android.gms.maps.model.VisibleRegion of the Google Maps Android API v2
// (the old Play-services release this app was written for is not served).
package com.google.android.gms.maps.model;

/**
 * The part of the map the camera sees, as the box around it.
 */
public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
