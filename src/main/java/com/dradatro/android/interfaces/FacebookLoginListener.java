package com.dradatro.android.interfaces;

/**
 * Told once whether a Facebook login or permission request succeeded.
 */
public interface FacebookLoginListener {
    void onLoginSucceeded(String accessToken, long expirationTime);

    void onLoginFailed(boolean cancelled, Exception e);
}
