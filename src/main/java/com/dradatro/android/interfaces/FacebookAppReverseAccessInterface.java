package com.dradatro.android.interfaces;

/**
 * Lets the Facebook wrapper hand login results and permission errors back to the app.
 */
public interface FacebookAppReverseAccessInterface {
    void reportFacebookAppRequestPermissionExceiption(Exception e);

    void onLoginSuceeded(String token, long date);

    /**
     * Parses the JSON of a Graph API response into the given type.
     */
    <T> T toJson(String json, Class<T> type);

    /**
     * Turns on posting to Facebook once the publish permission is granted.
     */
    void enableAutoSharing();
}
