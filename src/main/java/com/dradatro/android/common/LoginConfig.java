package com.dradatro.android.common;

import android.content.Context;

/**
 * Which ways of logging in the login screen offers besides Facebook, Google and the app's own
 * account.
 */
public class LoginConfig {

    /**
     * Whether the carrier-ID login (the selection page's "email" button) is offered. It is: its
     * sign-in activity answers for itself whether it can sign in.
     */
    public boolean isEmailLoginAvailable(Context context) {
        return true;
    }
}
