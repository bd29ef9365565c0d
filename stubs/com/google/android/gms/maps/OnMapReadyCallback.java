// Stand-in for com.google.android.gms.maps.OnMapReadyCallback of the Google Maps Android API v2.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
