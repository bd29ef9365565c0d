/*
 * Receives the Facebook authorization result: on success it requests the user's profile, which the
 * activity's facebookMeListener handles, and on failure or cancellation it only hides the progress
 * overlay.
 */
package com.dradatro.android.common.ui.activities;

import com.dradatro.android.common.sharing.provider.Facebook;
import com.dradatro.android.interfaces.FacebookLoginListener;

class FacebookLoginHandler implements FacebookLoginListener {
    final BaseLoginActivity activity;

    FacebookLoginHandler(BaseLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginSucceeded(String accessToken, long expirationTime) {
        Facebook.getAppInterface(FacebookLoginHandler.this.activity).requestMe(FacebookLoginHandler.this.activity.facebookMeListener);
    }

    @Override
    public void onLoginFailed(boolean cancelled, Exception e) {
        FacebookLoginHandler.this.activity.hideProgress();
    }
}
