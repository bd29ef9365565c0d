// Stand-in for com.google.android.gms.maps.CameraUpdateFactory of the Google Maps Android API v2 (the
// old Play-services release this app was written for is not served).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate(cameraPosition);
    }
}
