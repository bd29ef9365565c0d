// Stand-in for com.google.android.gms.maps.CameraUpdate of the Google Maps Android API v2 (the old
// Play-services release this app was written for is not served): a camera move, made by
// CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    private final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }

    /** The position the camera moves to. */
    CameraPosition apply(CameraPosition current) {
        return position;
    }
}
