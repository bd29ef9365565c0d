package com.dradatro.android.interfaces;

/**
 * The logged-in Facebook user's profile.
 */
public interface FacebookMeResponse {
    String getFirstName();

    String getLastName();
}
