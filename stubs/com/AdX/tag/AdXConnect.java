// Stand-in for the AdX install-tracking SDK (not served by any registry): nothing is sent, as if
// its server could not be reached.
package com.AdX.tag;

import android.content.Context;

public class AdXConnect {

    private AdXConnect() {
    }

    /**
     * The SDK's connection; the stand-in's does nothing.
     */
    public static AdXConnect getAdXConnectInstance(Context context, boolean update, int logLevel) {
        return new AdXConnect();
    }

    /**
     * Reports an event; the stand-in drops it.
     */
    public static void getAdXConnectEventInstance(Context context, String event, String data, String currency, String customData) {
    }
}
