// Stand-in for an error type of the partner's authorization SDK (com.jalrino.android.sdk),
// which no registry serves.
package com.jalrino.android.sdk;

public class MfpAuthError extends Throwable {
    public MfpAuthError(String message) {
        super(message);
    }
}
