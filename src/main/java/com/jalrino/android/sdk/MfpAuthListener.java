/*
 * Callbacks for the outcome of an authorization, split into completion, success, error and web
 * error.
 */
package com.jalrino.android.sdk;

import android.os.Bundle;

public interface MfpAuthListener {
    public void onComplete(Bundle values);
    public void onError(MfpAuthError mfpAuthError);
    public void onWebError(MfpWebError mfpWebError);
    public void onSuccess(Bundle values);
}
