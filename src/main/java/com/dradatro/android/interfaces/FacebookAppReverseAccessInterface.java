package com.dradatro.android.interfaces;

/**
 * Lets the Facebook wrapper hand login results and permission errors back to the app.
 */
public interface FacebookAppReverseAccessInterface {
    void reportFacebookAppRequestPermissionExceiption(Exception e);

    void onLoginSuceeded(String token, long date);
}
