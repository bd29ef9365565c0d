// Stand-in for an error type of the partner's authorization SDK (com.jalrino.android.sdk),
// which no registry serves.
package com.jalrino.android.sdk;

public class MfpWebError extends Throwable {
    public MfpWebError(String message) {
        super(message);
    }
}
