// Stand-in for com.google.android.gms.maps.model.LatLng of the Google Maps Android API v2 (the old
// Play-services release this app was written for is not served): a position in degrees.
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    /**
     * The latitude is clamped to -90..90, the longitude wrapped into -180..180, as the real class does.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = Math.max(-90.0, Math.min(90.0, latitude));
        if (-180.0 <= longitude && longitude < 180.0) {
            this.longitude = longitude;
        } else {
            this.longitude = ((longitude - 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
        }
    }
}
