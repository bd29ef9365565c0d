// Stand-in for com.google.android.gms.maps.MapsInitializer of the Google Maps Android API v2 (the
// old Play-services release this app was written for is not served): the maps need no setting up.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    /**
     * 0, success (ConnectionResult.SUCCESS).
     */
    public static int initialize(Context context) {
        return 0;
    }
}
