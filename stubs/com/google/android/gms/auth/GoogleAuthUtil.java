// Stand-in for com.google.android.gms.auth.GoogleAuthUtil of Google Play services auth. Google Play
// services can't be reached here: no token is ever issued.
package com.google.android.gms.auth;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope, Bundle extras)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        throw new GoogleAuthException("Google Play services are not available");
    }

    /** No token is ever issued, so there is none to clear. */
    public static void invalidateToken(Context context, String token) {
    }
}
