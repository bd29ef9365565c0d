/*
 * Gates all Facebook access on a configured app id and, through getOpenSession, on an open active
 * SDK session, which the token, permission checks and Graph requests all share. setAppId must come
 * before authorize, or the login fails at once. authorize builds a new session and makes it the
 * active one. The host activity must pass its results to onActivityResult, which hands them to
 * that session so that login and permission requests can finish and reach their
 * StatusCallBackMapper. Graph requests and the app request dialog run asynchronously and answer
 * only through their listener.
 */
package com.dradatro.android.common.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dradatro.android.interfaces.FacebookAppInterface;
import com.dradatro.android.interfaces.FacebookAppReverseAccessInterface;
import com.dradatro.android.interfaces.FacebookContact;
import com.dradatro.android.interfaces.FacebookFriends;
import com.dradatro.android.interfaces.FacebookLoginListener;
import com.dradatro.android.interfaces.FacebookMeResponse;
import com.facebook.FacebookException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphMultiResult;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import org.json.JSONArray;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The app's Facebook access over the Facebook SDK 3 session. Login results reach the listener
 * through StatusCallBackMapper. Without an app id Facebook is off: there is no session, and
 * logins, permission requests and Graph requests (profile, friends, app requests) fail through
 * their listener.
 */
public class FacebookApp implements FacebookAppInterface {

    private static final String TAG = "FacebookApp";

    /**
     * Null or empty means Facebook is off; every session access checks it through isConfigured.
     */
    private String appId;
    /**
     * String resource for the error text when a publish permission is requested without a session;
     * 0 means unset, and a fixed text is used instead.
     */
    private int sharingNotGrantedId;
    /**
     * May be null; it is passed to each StatusCallBackMapper and told of failed permission
     * requests.
     */
    private FacebookAppReverseAccessInterface reverseAccessInterface;

    @Override
    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public void setSharingNotGrantedId(int resId) {
        this.sharingNotGrantedId = resId;
    }

    @Override
    public void setFacebookAppReverseAccessInterface(FacebookAppReverseAccessInterface reverseAccessInterface) {
        this.reverseAccessInterface = reverseAccessInterface;
    }

    private boolean isConfigured() {
        // TextUtils.isEmpty covers both null and empty, so before setAppId is called Facebook
        // counts as off.
        return !TextUtils.isEmpty(appId);
    }

    /**
     * The active session if Facebook is configured and the session is open, else null.
     */
    private Session getOpenSession() {
        if (!isConfigured()) {
            return null;
        }
        Session session = Session.getActiveSession();
        // A session that exists but is still opening or is closed counts as no session.
        return (session != null && session.isOpened()) ? session : null;
    }

    @Override
    public boolean hasValidSession(Context context) {
        // The context is not consulted; the answer depends only on the app id and the active
        // session.
        return getOpenSession() != null;
    }

    @Override
    public boolean hasPermission(String permission) {
        return hasPermissions(Collections.singletonList(permission));
    }

    @Override
    public boolean hasPermissions(List<String> permissions) {
        Session session = getOpenSession();
        // Every requested permission must be granted; an empty list with an open session yields
        // true.
        return session != null && session.getPermissions().containsAll(permissions);
    }

    @Override
    public void authorize(Activity activity, FacebookLoginListener listener) {
        if (!isConfigured()) {
            // No login screen can open, so the user never tried: reported as cancelled, so that
            // callers don't ask again.
            listener.onLoginFailed(true, new FacebookException("no Facebook app id configured"));
            return;
        }
        // A fresh session on every call replaces any active one, so getOpenSession,
        // onActivityResult and logout all find this one.
        Session session = new Session.Builder(activity).setApplicationId(appId).build();
        Session.setActiveSession(session);
        // The result arrives later through onActivityResult; the callback then tells the listener
        // how the login ended.
        session.openForRead(new Session.OpenRequest(activity)
                .setPermissions(READ_PERMISSIONS)
                .setCallback(new StatusCallBackMapper(listener, reverseAccessInterface)));
    }

    /**
     * Needs an open session; without one the request fails at once and is reported as a
     * permission request error.
     */
    @Override
    public void requestExtendedPermission(Activity activity, String permission, FacebookLoginListener listener) {
        Session session = getOpenSession();
        try {
            if (session == null) {
                // Thrown rather than reported directly, so a missing session follows the same path
                // as a failing SDK call.
                throw new FacebookException(sharingNotGrantedId != 0 ? activity.getString(sharingNotGrantedId) : "no Facebook session");
            }
            List<String> permissions = Collections.singletonList(permission);
            StatusCallBackMapper callback = new StatusCallBackMapper(listener, permissions, false, reverseAccessInterface);
            session.requestNewPublishPermissions(new Session.NewPermissionsRequest(activity, permissions).setCallback(callback));
        } catch (Exception e) {
            Log.w(TAG, "requestExtendedPermission " + permission, e);
            if (reverseAccessInterface != null) {
                reverseAccessInterface.reportFacebookAppRequestPermissionExceiption(e);
            }
            listener.onLoginFailed(false, e);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Uses the active session even when it is not open yet, because a login in progress needs
        // the result to finish.
        Session session = isConfigured() ? Session.getActiveSession() : null;
        if (session != null) {
            session.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public String getToken() {
        Session session = getOpenSession();
        return session != null ? session.getAccessToken() : null;
    }

    @Override
    public long getTokenExpiration() {
        Session session = getOpenSession();
        // Epoch milliseconds of expiry; 0 when there is no open session or no expiration date.
        return (session != null && session.getExpirationDate() != null) ? session.getExpirationDate().getTime() : 0L;
    }

    @Override
    public void logout() {
        // Unlike the other methods this ignores the app id, so any active session is closed and
        // its cached token cleared.
        Session session = Session.getActiveSession();
        if (session != null) {
            session.closeAndClearTokenInformation();
        }
    }

    /**
     * Without an open session the request fails at once.
     */
    @Override
    public void requestMe(final MeResponseListener listener) {
        Session session = getOpenSession();
        if (session == null) {
            listener.onError(-1);
            return;
        }
        Request.newMeRequest(session, new Request.GraphUserCallback() {
            @Override
            public void onCompleted(GraphUser user, Response response) {
                if (user == null) {
                    // A null user means failure; the error code comes from the response, or -1
                    // when the response carries no error.
                    listener.onError(response.getError() != null ? response.getError().getErrorCode() : -1);
                } else {
                    listener.onSuccess(new GraphUserMeResponse(user));
                }
            }
        }).executeAsync();
    }

    /**
     * The profile as the Graph API's user object holds it.
     */
    private static class GraphUserMeResponse implements FacebookMeResponse {
        private final GraphUser user;

        GraphUserMeResponse(GraphUser user) {
            this.user = user;
        }

        @Override
        public Long getId() {
            // Parses the id string, so an id that is not numeric throws NumberFormatException.
            return Long.valueOf(user.getId());
        }

        @Override
        public String getEmail() {
            // Email and gender have no typed getter on GraphUser, so they are read as raw
            // properties.
            return (String) user.getProperty("email");
        }

        @Override
        public String getGender() {
            return (String) user.getProperty("gender");
        }

        @Override
        public String getFirstName() {
            return user.getFirstName();
        }

        @Override
        public String getLastName() {
            return user.getLastName();
        }

        /**
         * Facebook gives the birthday as MM/dd/yyyy.
         */
        @Override
        public Calendar getBirthday() {
            // Null or empty yields null; "03/15/1990" yields March 15, 1990 at midnight in the
            // device's time zone, and a date without a year such as "03/15" fails to parse and
            // also yields null.
            if (TextUtils.isEmpty(user.getBirthday())) {
                return null;
            }
            try {
                Calendar birthday = Calendar.getInstance();
                // Locale.US keeps the digit parsing independent of the device's locale.
                birthday.setTime(new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(user.getBirthday()));
                return birthday;
            } catch (ParseException e) {
                return null;
            }
        }
    }

    @Override
    public void onResume(Activity activity) {
    }

    /**
     * Without an open session the request fails at once.
     */
    @Override
    public void requestMyFriends(Activity activity, Bundle params, final MyFriendsResponseListener listener) {
        Session session = getOpenSession();
        if (session == null) {
            listener.onError(-1);
            return;
        }
        // The caller's params go to the Graph path me/friends as a GET.
        new Request(session, "me/friends", params, HttpMethod.GET, new Request.Callback() {
            @Override
            public void onCompleted(Response response) {
                // Null when the response holds no graph object, which is the failure case.
                GraphMultiResult result = response.getGraphObjectAs(GraphMultiResult.class);
                if (result == null) {
                    listener.onError(response.getError() != null ? response.getError().getErrorCode() : -1);
                    return;
                }
                final ArrayList<FacebookContact> contacts = new ArrayList<FacebookContact>();
                for (GraphUser friend : result.getData().castToListOf(GraphUser.class)) {
                    FacebookContact contact = new FacebookContact(friend.getId(), friend.getFirstName(), friend.getLastName());
                    // Each device contributes its "os" string: for example [{"os":"Android"}, {},
                    // 5] gives ["Android", "", null], since optString returns empty for a missing
                    // key and a non-object entry gives null.
                    JSONArray devices = (JSONArray) friend.getProperty("devices");
                    if (devices != null) {
                        contact.devices = new ArrayList<String>();
                        for (int i = 0; i < devices.length(); i++) {
                            contact.devices.add(devices.optJSONObject(i) != null ? devices.optJSONObject(i).optString("os") : null);
                        }
                    }
                    contacts.add(contact);
                }
                // The wrapper hands out the same list on every call.
                listener.onSuccess(new FacebookFriends() {
                    @Override
                    public ArrayList<FacebookContact> getContacts() {
                        return contacts;
                    }
                });
            }
        }).executeAsync();
    }

    /**
     * Without an open session the request fails at once.
     */
    @Override
    public void sendAppRequest(Activity activity, Bundle params, final AppRequestListener listener) {
        Session session = getOpenSession();
        if (session == null) {
            // This listener takes an exception rather than an error code, unlike the other
            // requests.
            listener.onError(new FacebookException("no Facebook session"));
            return;
        }
        // Shows the app request dialog on the activity; its outcome goes to the listener as an
        // error or as success.
        new WebDialog.RequestsDialogBuilder(activity, session, params).setOnCompleteListener(new WebDialog.OnCompleteListener() {
            @Override
            public void onComplete(Bundle values, FacebookException error) {
                if (error != null) {
                    listener.onError(error);
                } else {
                    listener.onSuccess();
                }
            }
        }).build().show();
    }
}
