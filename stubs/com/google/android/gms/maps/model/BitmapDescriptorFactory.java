// Stand-in for com.google.android.gms.maps.model.BitmapDescriptorFactory of the Google Maps Android
// API v2 (the old Play-services release this app was written for is not served).
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
