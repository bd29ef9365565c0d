// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor of the Google Maps Android API v2
// (the old Play-services release this app was written for is not served): the image of a marker.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
