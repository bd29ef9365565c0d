package com.dradatro.android.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The app's access to Facebook: the login session, its permissions and token.
 */
public interface FacebookAppInterface {

    /**
     * What a Facebook login asks for: the profile (name, gender), e-mail, birthday and friends.
     */
    List<String> READ_PERMISSIONS = Collections.unmodifiableList(Arrays.asList("public_profile", "email", "user_birthday", "user_friends"));

    void setAppId(String appId);

    /**
     * The string shown when a sharing permission was not granted.
     */
    void setSharingNotGrantedId(int resId);

    void setFacebookAppReverseAccessInterface(FacebookAppReverseAccessInterface reverseAccessInterface);

    boolean hasValidSession(Context context);

    boolean hasPermission(String permission);

    boolean hasPermissions(List<String> permissions);

    /**
     * Logs in with READ_PERMISSIONS; the listener is told the outcome once.
     */
    void authorize(Activity activity, FacebookLoginListener listener);

    /**
     * Asks the logged-in user for one more (publish) permission; the listener is told the outcome
     * once.
     */
    void requestExtendedPermission(Activity activity, String permission, FacebookLoginListener listener);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * The session's access token, or null without a session.
     */
    String getToken();

    /**
     * When the access token expires, in milliseconds since the epoch; 0 without a session.
     */
    long getTokenExpiration();

    void logout();

    /**
     * Asks for the logged-in user's profile; the listener is told the outcome once.
     */
    void requestMe(MeResponseListener listener);

    interface MeResponseListener {
        void onSuccess(FacebookMeResponse response);

        void onError(int errorCode);
    }

    /**
     * Called when an activity that uses Facebook comes to the front.
     */
    void onResume(Activity activity);

    /**
     * Asks for the logged-in user's friends with the given Graph API parameters.
     */
    void requestMyFriends(Activity activity, Bundle params, MyFriendsResponseListener listener);

    /**
     * Shows Facebook's app request dialog with the given parameters ("message", "to", "data").
     */
    void sendAppRequest(Activity activity, Bundle params, AppRequestListener listener);

    interface MyFriendsResponseListener {
        void onSuccess(FacebookFriends friends);

        void onError(int errorCode);
    }

    interface AppRequestListener {
        void onSuccess();

        void onError(Exception error);
    }
}
