/*
 * Handles GoogleApp sign-in results by sending the Google user id and access token to the
 * Webservice as a LoginV2 login. On success it stores the account on the activity's user, fills in
 * the Google avatar when none is set, and then continues registration for a new account or ends
 * the login flow for an existing one. A 401 invalidates the token and starts the Google sign-in
 * again; a 403 naming a conflicting account opens the account conflict dialog; other errors show
 * an error dialog. The sign-in failure callbacks only hide the overlay, with a toast for errors.
 */
package com.dradatro.android.common.ui.activities;

import at.dradatro.server.comm.resources.data.auth.v2.LoginV2Response;

import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.common.gplus.GoogleApp;
import com.dradatro.android.common.localytics.LocalyticsConstants;
import com.dradatro.android.common.util.StringUtil;
import com.dradatro.android.common.util.net.LoginV2NetworkListener;
import com.dradatro.android.common.util.net.WebserviceDataWrapper;
import com.dradatro.android.common.util.tracking.CommonTrackingHelper;
import com.dradatro.android.webservice.Webservice;

class GoogleLoginHandler implements GoogleApp.GoogleLoginListener {
    final BaseLoginActivity activity;

    GoogleLoginHandler(BaseLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoginSucceeded(final String email, String userId, String accessToken) {
        // Taken before the request, so tracking reports the acceptance state from before this
        // login.
        final Boolean agbAccepted = GoogleLoginHandler.this.activity.user.agbAccepted.get();
        Webservice.loginV2(Webservice.LoginV2Provider.Google, WebserviceDataWrapper.createLoginV2Helper(GoogleLoginHandler.this.activity, userId, accessToken), new LoginV2NetworkListener(Webservice.LoginV2Provider.Google) {
            @Override
            public final void handleLoginResponse(LoginV2Response response, boolean isLoggedIn) {
                GoogleLoginHandler.this.activity.user.id.set(Long.valueOf(response.getMe().getId().longValue()));
                GoogleLoginHandler.this.activity.user.email.set(email);
                GoogleLoginHandler.this.activity.user.setUserData(response.getMe());
                // The Google image URL is used only when the account has no avatar URL, whether it
                // is null or empty.
                if (GoogleLoginHandler.this.activity.user.avatarUrl.get() == null || StringUtil.isEmpty(GoogleLoginHandler.this.activity.user.avatarUrl.get())) {
                    GoogleLoginHandler.this.activity.user.avatarUrl.set(GoogleLoginHandler.this.activity.googleApp.getImageUrl());
                }
                // The stored e-mail and password are registered as the Webservice login helper,
                // the same call the e-mail login path uses.
                Webservice.setLoginHelper(WebserviceDataWrapper.createLoginUserHelper(GoogleLoginHandler.this.activity.user.email.get().toString(), GoogleLoginHandler.this.activity.user.password.get().toString()));
                BaseLoginActivity.trackLogin(GoogleLoginHandler.this.activity, GoogleLoginHandler.this.activity.user.loginType.get().intValue(), false, GoogleLoginHandler.this.activity.lastShownScreen, !agbAccepted.booleanValue());
                // Not logged in means a new account was created, so registration continues in the
                // activity.
                if (!isLoggedIn) {
                    GoogleLoginHandler.this.activity.continueAfterRegistration();
                    ProjectConfiguration.BaseActivityInterceptor.getInstance().tagEvent(new LocalyticsConstants.Events.SignInSummaryEvent("Google+", GoogleLoginHandler.this.activity.getApplicationContext(), null));
                } else {
                    ProjectConfiguration.BaseActivityInterceptor.getInstance().tagEvent(new LocalyticsConstants.Events.SignInSummaryEvent("Google+", GoogleLoginHandler.this.activity.getApplicationContext(), null));
                    // handleLoginSuccess(false) only sets the first-view flag and skips the Me
                    // request, so the end of the flow is posted here directly.
                    GoogleLoginHandler.this.activity.handleLoginSuccess(false);
                    GoogleLoginHandler.this.activity.uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            GoogleLoginHandler.this.activity.finishLoginFlow();
                        }
                    });
                }
            }

            @Override
            public final void showError(int titleRes, int messageRes, int statusCode, LoginV2Response response) {
                // Every error status is tagged the same way before it is handled.
                ProjectConfiguration.BaseActivityInterceptor.getInstance().tagEvent(new LocalyticsConstants.Events.SignInSummaryEvent("Google+", GoogleLoginHandler.this.activity.getApplicationContext(), "Login Unknown Failure"));
                if (statusCode == 401) {
                    // Retry the sign-in with a fresh token
                    GoogleLoginHandler.this.activity.googleApp.invalidateToken();
                    // onGoogleLogin shows the overlay again and restarts the sign-in with this
                    // same listener.
                    GoogleLoginHandler.this.activity.onGoogleLogin();
                } else if (statusCode == 403) {
                    GoogleLoginHandler.this.activity.hideProgress();
                    CommonTrackingHelper.getTracker().trackLoginConflict(GoogleLoginHandler.this.activity, 3);
                    // The conflict dialog needs a conflicting user in the response and a known
                    // e-mail; without them the overlay is just hidden.
                    if (response != null && response.getConflictingUser() != null && email != null) {
                        GoogleLoginHandler.this.activity.showAccountConflictDialog(GoogleLoginHandler.this.activity.getString(titleRes), GoogleLoginHandler.this.activity.getString(messageRes, email), email, response.getConflictingUser().getConnectedProviders());
                    }
                } else {
                    GoogleLoginHandler.this.activity.hideProgress();
                    GoogleLoginHandler.this.activity.showErrorDialog(GoogleLoginHandler.this.activity.getString(titleRes), GoogleLoginHandler.this.activity.getString(messageRes));
                }
            }
        });
    }

    @Override
    public final void onLoginError(Exception e) {
        GoogleLoginHandler.this.activity.hideProgress();
        // The exception's message is shown as the toast text.
        GoogleLoginHandler.this.activity.showToast(e.getMessage());
    }

    @Override
    public final void onDisconnected() {
        GoogleLoginHandler.this.activity.hideProgress();
    }

    @Override
    public final void onPermissionDenied() {
        GoogleLoginHandler.this.activity.hideProgress();
    }
}
