// Stand-in for com.google.android.gms.maps.model.LatLngBounds of the Google Maps Android API v2
// (the old Play-services release this app was written for is not served).
package com.google.android.gms.maps.model;

/**
 * A box given by its south-west and north-east corners.
 */
public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }
}
