/*
 * Turns the Facebook profile received after authorization into either a login or a registration.
 * It stores the profile on the activity, reports missing or malformed e-mails, and asks the
 * Webservice whether a user with that Facebook id exists. Known users log in with the Facebook
 * token. Unknown users get a RegisterUserRequest built from the profile, the phone or locale
 * country and the token, once the profile picture has been loaded into the image cache. With both
 * e-mail and birthday present, RegistrationHelper registers directly; otherwise
 * RegistrationActivity opens with the partial request for the user to complete.
 */
package com.dradatro.android.common.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import at.dradatro.server.comm.resources.data.auth.CheckUserExistResponse;
import at.dradatro.server.comm.resources.data.auth.RegisterUserRequest;
import at.dradatro.server.comm.resources.data.auth.v2.LoginV2Response;
import at.dradatro.server.comm.resources.data.user.UserData;

import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.common.compuware.CompuwareUtils;
import com.dradatro.android.common.localytics.LocalyticsConstants;
import com.dradatro.android.common.sharing.provider.Facebook;
import com.dradatro.android.common.ui.util.RegistrationHelper;
import com.dradatro.android.common.util.CommonConstants;
import com.dradatro.android.common.util.net.LoginV2NetworkListener;
import com.dradatro.android.common.util.net.WebserviceDataWrapper;
import com.dradatro.android.interfaces.FacebookAppInterface;
import com.dradatro.android.interfaces.FacebookMeResponse;
import com.dradatro.android.webservice.Webservice;
import com.dradatro.android.webservice.WebserviceHelper;
import com.dradatro.android.webservice.WebserviceInterceptor;
import com.dradatro.android.webservice.callbacks.NetworkListener;

import java.io.File;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads and writes the activity's package-private user, facebookMeResponse, lastShownScreen and
 * handler, so it only works with BaseLoginActivity.
 */
class FacebookMeHandler implements FacebookAppInterface.MeResponseListener {
    final BaseLoginActivity activity;

    FacebookMeHandler(BaseLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(FacebookMeResponse response) {
        // Kept on the activity because the nested callbacks read the profile from there, not from
        // this parameter.
        FacebookMeHandler.this.activity.facebookMeResponse = response;
        String email = FacebookMeHandler.this.activity.facebookMeResponse.getEmail();
        // Only reports the e-mail state as "null", "empty" or "invalid" (failing EMAIL_ADDRESS);
        // valid addresses report nothing, and the flow continues in every case.
        if (email == null) {
            CompuwareUtils.reportEvent("Login.Facebook.email_empty", new WebserviceInterceptor.EventDescription("type", "null"));
        } else if (email.equals("")) {
            CompuwareUtils.reportEvent("Login.Facebook.email_empty", new WebserviceInterceptor.EventDescription("type", "empty"));
        } else if (!CommonConstants.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            CompuwareUtils.reportEvent("Login.Facebook.email_empty", new WebserviceInterceptor.EventDescription("type", "invalid"));
        }
        Log.d("BaseLoginActivity", "loginOrRegisterFacebookUser::Webservice.checkUserExists::facebookMeResponse.getId == " + FacebookMeHandler.this.activity.facebookMeResponse.getId());
        // Existence is checked by Facebook id alone; the e-mail argument is null.
        Webservice.checkUserExists(WebserviceDataWrapper.createCheckUserExistHelper(null, FacebookMeHandler.this.activity.facebookMeResponse.getId().longValue()), new NetworkListener() {
            @Override
            public void onSuccess(int statusCode, Object result) {
                CheckUserExistResponse existResponse = (CheckUserExistResponse) result;
                // Only an explicit true counts as existing; a null response or a null flag leads
                // to registration.
                if ((existResponse != null) && (existResponse.getExists() != null) && existResponse.getExists().booleanValue()) {
                    // Known user: log in with the Facebook token
                    LoginV2NetworkListener loginListener = new LoginV2NetworkListener(Webservice.LoginV2Provider.Facebook) {
                        @Override
                        public final void handleLoginResponse(LoginV2Response response, boolean isLoggedIn) {
                            // The current Facebook token and its expiry are stored together with
                            // the profile e-mail after the server accepts the login.
                            FacebookMeHandler.this.activity.user.fbAccessToken.set(Facebook.getAppInterface(FacebookMeHandler.this.activity).getToken());
                            FacebookMeHandler.this.activity.user.fbAccessTokenExpirationTime.set(Long.valueOf(Facebook.getAppInterface(FacebookMeHandler.this.activity).getTokenExpiration()));
                            FacebookMeHandler.this.activity.user.email.set(FacebookMeHandler.this.activity.facebookMeResponse.getEmail());
                            ProjectConfiguration.BaseActivityInterceptor.getInstance().tagEvent(new LocalyticsConstants.Events.SignInSummaryEvent("Facebook", FacebookMeHandler.this.activity, null));
                            // The negated stored acceptance flag is sent as the new-user flag;
                            // handleLoginSuccess(true) then loads the Me data and finishes.
                            BaseLoginActivity.trackLogin(FacebookMeHandler.this.activity, FacebookMeHandler.this.activity.user.loginType.get().intValue(), false, FacebookMeHandler.this.activity.lastShownScreen, !FacebookMeHandler.this.activity.user.agbAccepted.get().booleanValue());
                            FacebookMeHandler.this.activity.handleLoginSuccess(true);
                        }

                        @Override
                        public final void showError(int titleRes, int messageRes, int statusCode, LoginV2Response response) {
                            // The status is tagged first; the overlay is then hidden and a dialog
                            // shown. A 403 message is formatted with the Facebook e-mail.
                            switch (statusCode) {
                                case 402:
                                    ProjectConfiguration.BaseActivityInterceptor.getInstance().tagEvent(new LocalyticsConstants.Events.SignInSummaryEvent("Facebook", FacebookMeHandler.this.activity, "Login Invalid Access Token"));
                                    break;
                                case 500:
                                    ProjectConfiguration.BaseActivityInterceptor.getInstance().tagEvent(new LocalyticsConstants.Events.SignInSummaryEvent("Facebook", FacebookMeHandler.this.activity, "Status Server Error"));
                                    break;
                                default:
                                    ProjectConfiguration.BaseActivityInterceptor.getInstance().tagEvent(new LocalyticsConstants.Events.SignInSummaryEvent("Facebook", FacebookMeHandler.this.activity, "Login Unknown Failure"));
                                    break;
                            }
                            FacebookMeHandler.this.activity.hideProgress();
                            if (statusCode == 403) {
                                FacebookMeHandler.this.activity.showErrorDialog(FacebookMeHandler.this.activity.getString(titleRes), FacebookMeHandler.this.activity.getString(messageRes, FacebookMeHandler.this.activity.facebookMeResponse.getEmail()));
                            } else {
                                FacebookMeHandler.this.activity.showErrorDialog(FacebookMeHandler.this.activity.getString(titleRes), FacebookMeHandler.this.activity.getString(messageRes));
                            }
                        }
                    };
                    // Login by Facebook token alone; the e-mail helper slot is null.
                    Webservice.login((WebserviceHelper) null, WebserviceDataWrapper.createLoginFacebookHelper(Facebook.getAppInterface(FacebookMeHandler.this.activity).getToken()), loginListener);
                } else {
                    // Unknown user: register with the Facebook profile data
                    final RegisterUserRequest registerUserRequest = new RegisterUserRequest();
                    if (FacebookMeHandler.this.activity.facebookMeResponse == null) {
                        FacebookMeHandler.this.activity.hideProgress();
                    } else {
                        // "male" maps to "M" and "female" to "F"; any other non-null value becomes
                        // "".
                        String gender = FacebookMeHandler.this.activity.facebookMeResponse.getGender() != null && !FacebookMeHandler.this.activity.facebookMeResponse.getGender().equals("male")
                                ? FacebookMeHandler.this.activity.facebookMeResponse.getGender().equals("female") ? "F" : "" : "M";
                        TelephonyManager telephonyManager = (TelephonyManager) FacebookMeHandler.this.activity.getSystemService("phone");
                        String countryCode;
                        // The network country is used when a telephony service exists, the phone
                        // type is not 0 (none) and the ISO code is non-empty. For example, a
                        // tablet without a radio falls back to the default locale's country.
                        if ((telephonyManager != null) && (telephonyManager.getPhoneType() != 0) && !telephonyManager.getNetworkCountryIso().equals("")) {
                            countryCode = telephonyManager.getNetworkCountryIso();
                        } else {
                            countryCode = Locale.getDefault().getCountry();
                        }
                        UserData userData = new UserData();
                        userData.setFirstName(FacebookMeHandler.this.activity.facebookMeResponse.getFirstName());
                        userData.setLastName(FacebookMeHandler.this.activity.facebookMeResponse.getLastName());
                        userData.setGender(gender);
                        if (FacebookMeHandler.this.activity.facebookMeResponse.getBirthday() != null) {
                            // Stored as the birthday's millis plus the default zone's offset at
                            // that instant; for example, a zone one hour ahead adds 3,600,000 ms.
                            userData.setBirthday(FacebookMeHandler.this.activity.facebookMeResponse.getBirthday().getTimeInMillis() + TimeZone.getDefault().getOffset(FacebookMeHandler.this.activity.facebookMeResponse.getBirthday().getTimeInMillis()));
                        }
                        userData.setLocale(Locale.getDefault().toString());
                        userData.setCountryCode(countryCode);
                        // Unit 0 for countries RegistrationActivity.isMetricCountry accepts, 1 for
                        // all others.
                        userData.setUnit((byte) (RegistrationActivity.isMetricCountry(countryCode) ? 0 : 1));
                        userData.setAgbAccepted(false);
                        // The token and "OAuth2.0" type are attached only when the Facebook
                        // interface holds a non-empty token.
                        if ((Facebook.getAppInterface(FacebookMeHandler.this.activity).getToken() != null) && !Facebook.getAppInterface(FacebookMeHandler.this.activity).getToken().equals("")) {
                            registerUserRequest.setTokenType("OAuth2.0");
                            registerUserRequest.setAccessToken(Facebook.getAppInterface(FacebookMeHandler.this.activity).getToken());
                        }
                        registerUserRequest.setUserData(userData);
                        final RegistrationHelper registrationHelper = new RegistrationHelper(FacebookMeHandler.this.activity);
                        // The listener must be set before register runs. On completion
                        // registration continues in the activity; on error the overlay is hidden
                        // and a 500 is tagged apart from other codes.
                        registrationHelper.setListener(new RegistrationHelper.RegistrationListener() {
                            @Override
                            public final void onRegistrationComplete() {
                                ProjectConfiguration.BaseActivityInterceptor.getInstance().tagEvent(new LocalyticsConstants.Events.SignInSummaryEvent("Facebook", FacebookMeHandler.this.activity, null));
                                FacebookMeHandler.this.activity.continueAfterRegistration();
                            }

                            @Override
                            public final void onRegistrationError(int statusCode) {
                                FacebookMeHandler.this.activity.hideProgress();
                                if (statusCode == 500) {
                                    ProjectConfiguration.BaseActivityInterceptor.getInstance().tagEvent(new LocalyticsConstants.Events.SignInSummaryEvent("Facebook", FacebookMeHandler.this.activity, "Status Server Error"));
                                } else {
                                    ProjectConfiguration.BaseActivityInterceptor.getInstance().tagEvent(new LocalyticsConstants.Events.SignInSummaryEvent("Facebook", FacebookMeHandler.this.activity, "Login Unknown Failure"));
                                }
                            }
                        });
                        // Posted to the activity's main-looper handler, so the image load starts
                        // on the main thread whichever thread delivered this response.
                        FacebookMeHandler.this.activity.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Load the profile picture first so it can be used as avatar
                                ImageLoader.getInstance().loadImage(String.format("http://graph.facebook.com/%s/picture?width=800&height=800", FacebookMeHandler.this.activity.facebookMeResponse.getId()), new SimpleImageLoadingListener() {
                                    @Override
                                    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        this.registerUser(null);
                                    }

                                    // Direct registration needs both a non-empty e-mail and a
                                    // birthday; the avatar path may be null.
                                    private void registerUser(String avatarPath) {
                                        if (!TextUtils.isEmpty(FacebookMeHandler.this.activity.facebookMeResponse.getEmail()) && (FacebookMeHandler.this.activity.facebookMeResponse.getBirthday() != null)) {
                                            registrationHelper.setAvatarPath(avatarPath);
                                            registerUserRequest.setEmail(FacebookMeHandler.this.activity.facebookMeResponse.getEmail());
                                            registrationHelper.setRegisterUserRequest(registerUserRequest);
                                            registrationHelper.register();
                                        } else {
                                            // Missing e-mail or birthday has to be completed by the user
                                            FacebookMeHandler.this.activity.hideProgress();
                                            if (!TextUtils.isEmpty(FacebookMeHandler.this.activity.facebookMeResponse.getEmail())) {
                                                registerUserRequest.setEmail(FacebookMeHandler.this.activity.facebookMeResponse.getEmail());
                                            }
                                            if (FacebookMeHandler.this.activity.facebookMeResponse.getBirthday() != null) {
                                                registerUserRequest.getUserData().setBirthday(FacebookMeHandler.this.activity.facebookMeResponse.getBirthday().getTimeInMillis());
                                            }
                                            // The partial request, last screen and avatar path go
                                            // to RegistrationActivity under request code 0, whose
                                            // RESULT_OK ends the flow in the activity.
                                            Intent intent = new Intent(FacebookMeHandler.this.activity, RegistrationActivity.class);
                                            intent.putExtra("lastScreenShown", FacebookMeHandler.this.activity.lastShownScreen);
                                            intent.putExtra("facebookRequest", registerUserRequest);
                                            intent.putExtra("avatarUrl", avatarPath);
                                            FacebookMeHandler.this.activity.startActivityForResult(intent, 0);
                                        }
                                    }

                                    @Override
                                    public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                                        // The avatar is the image loader's disk-cache file for
                                        // this URL; if that file is missing, the path is null.
                                        File file = DiskCacheUtils.findInCache(imageUri, ImageLoader.getInstance().getDiskCache());
                                        this.registerUser(file != null && file.exists() ? file.getAbsolutePath() : null);
                                    }

                                    @Override
                                    public final void onLoadingCancelled(String imageUri, View view) {
                                        this.registerUser(null);
                                    }
                                });
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(int statusCode, Exception e, String message) {
                // A failed existence check only hides the overlay; no message is shown.
                FacebookMeHandler.this.activity.hideProgress();
            }
        });
    }

    @Override
    public void onError(int errorCode) {
        // A failed Facebook profile request only hides the overlay.
        FacebookMeHandler.this.activity.hideProgress();
    }
}
