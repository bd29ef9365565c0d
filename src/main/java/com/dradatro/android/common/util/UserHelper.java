/*
 * Ends a user session locally and re-establishes a server session for a stored login. logout
 * clears session state in the webservice, the settings, the abilities and tracking.
 * refreshUserSession either fetches the current user directly when an access token is stored, or
 * first logs in again through loginV2 and fetches the user from the login callback. Both refresh
 * paths end in a Me request whose listener updates abilities and user state before passing the
 * result to the caller's listener.
 */
package com.dradatro.android.common.util;

import android.content.Context;

import at.dradatro.server.comm.resources.data.auth.LoginFacebookUserRequest;
import at.dradatro.server.comm.resources.data.auth.LoginUserRequest;
import at.dradatro.server.comm.resources.data.auth.LoginUserResponse;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.sharing.provider.Facebook;
import com.dradatro.android.common.util.net.WebserviceDataWrapper;
import com.dradatro.android.common.util.tracking.AdxTracker;
import com.dradatro.android.common.util.tracking.CommonTrackingHelper;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.webservice.Webservice;
import com.dradatro.android.webservice.WebserviceHelper;
import com.dradatro.android.webservice.callbacks.NetworkListener;

public class UserHelper {
    
    /**
     * Returns true only when a logged-in user was cleared; otherwise it only refreshes the
     * project's user state and returns false.
     */
    public boolean logout(Context context) {
        boolean loggedOut = false;
        User settings = ViewModel.getInstance().getSettingsViewModel().getUserSettings();
        if (settings.isUserLoggedIn()) {
            loggedOut = true;
            // The Facebook side is logged out only when a Facebook token is stored, and before
            // resetUser below clears the local user.
            if (settings.hasFacebookAccessToken()) {
                Facebook.getAppInterface(context).logout();
            }
            // The webservice token and session are cleared before the user is reset, so later
            // requests do not carry the old identity.
            Webservice.setAccessToken(null);
            Webservice.clearSession();
            settings.resetUser();
            settings.setClean();
            AbilityUtil.getInstance().clearAbilities();
            // Restores the stored access token to its default value; refreshUserSession checks
            // this token to decide whether it must log in again.
            ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().webserviceAccessToken.restoreDefaultValue(true);
            CommonTrackingHelper.getTracker().trackLogout();
            AdxTracker.getInstance().skipNextStart(true);
        } else {
            ApplicationStatus.getInstance().getProjectConfiguration().updateUserState(context);
        }
        return loggedOut;
    }
    
    /**
     * Returns null; both refresh paths pass this value into the Me request and into the login
     * listener.
     */
    public Long getUserId() {
    	return null;
    }

    /**
     * Does nothing, and never calls rl, when no user is logged in. Otherwise rl receives the
     * result of the final Me request or the error from the login or Me step.
     */
    public final void refreshUserSession(Context context, final NetworkListener rl) {
        final User user = ViewModel.getInstance().getSettingsViewModel().getUserSettings();

        if (user.isUserLoggedIn()) {
            if (!StringUtil.isEmpty(ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().webserviceAccessToken.get())) {
                // The credentials helper is installed on both paths before any request is made.
                if (user.isDradatroLogin()) {
                    Webservice.setLoginHelper(WebserviceDataWrapper.createLoginUserHelper(user.email.get().toString(), user.password.get().toString()));
                } else if (user.isFacebookLogin()) {
                    Webservice.setFacebookLoginHelper(WebserviceDataWrapper.createLoginFacebookHelper(user.fbAccessToken.get()));
                }
                Webservice.getMe(WebserviceDataWrapper.createMeHelper(getUserId()), new UserHelperRefreshListener(this, rl, context));
            } else {
                if (user.isDradatroLogin()) {
                    Webservice.setLoginHelper(WebserviceDataWrapper.createLoginUserHelper(user.email.get().toString(), user.password.get().toString()));
                } else if (user.isFacebookLogin()) {
                    Webservice.setFacebookLoginHelper(WebserviceDataWrapper.createLoginFacebookHelper(user.fbAccessToken.get()));
                }

                User user2 = ViewModel.getInstance().getSettingsViewModel().getUserSettings();
                Long userId = getUserId();
                if (user2.isUserLoggedIn()) {
                    WebserviceHelper<LoginUserRequest, LoginUserResponse> dradatroHelper = null;
                    WebserviceHelper<LoginFacebookUserRequest, LoginUserResponse> facebookHelper = null;
                    // Dradatro is the default provider, and any logged-in user that is not a
                    // Dradatro login is treated as a Facebook login below.
                    Webservice.LoginV2Provider provider = Webservice.LoginV2Provider.Dradatro;

                    if (user2.isDradatroLogin()) {
                        dradatroHelper = WebserviceDataWrapper.createLoginUserHelper(user2.email.get().toString(), user2.password.get().toString());
                        provider = Webservice.LoginV2Provider.Dradatro;
                    } else {
                        facebookHelper = WebserviceDataWrapper.createLoginFacebookHelper(user2.fbAccessToken.get());
                        provider = Webservice.LoginV2Provider.Facebook;
                    }
                    // Exactly one of the two helpers is non-null, and it matches the chosen
                    // provider.
                    Webservice.loginV2(dradatroHelper, facebookHelper, new UserHelperLoginListener(this, provider, userId, rl, context));
                }
            }
        }
    }
}
