// Stand-in for com.google.android.gms.common.GooglePlayServicesClient of the old Google Play services
// SDK (removed from every served play-services version): only the callback interfaces that
// PlusClient reports to.
package com.google.android.gms.common;

import android.os.Bundle;

public interface GooglePlayServicesClient {

    interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onDisconnected();
    }

    interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
