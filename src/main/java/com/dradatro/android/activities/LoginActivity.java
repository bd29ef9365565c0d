package com.dradatro.android.activities;

import com.dradatro.android.common.ui.activities.BaseLoginActivity;

/**
 * The app's start screen: its login screen. A user who is logged in already goes straight on to
 * the main activity; one who is not can log in, register or try the app.
 */
public class LoginActivity extends BaseLoginActivity {

    @Override
    protected boolean isLoginRequired() {
        return true;
    }
}
