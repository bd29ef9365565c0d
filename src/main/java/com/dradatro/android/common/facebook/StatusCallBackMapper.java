/*
 * Turns Facebook session state changes into one success or failure report to a
 * FacebookLoginListener, and also passes successful logins to the reverse-access interface. The
 * two-argument constructor is for a plain login; the four-argument one is for an
 * extended-permission request, with a permission list and a reauthorize flag. call() either checks
 * the granted permissions or maps the session state to an outcome. Either path ends in
 * notifyLoginSucceeded or notifyLoginFailed, which clear the listener and unregister the callback,
 * so later state changes are ignored.
 */
package com.dradatro.android.common.facebook;

import android.util.Log;

import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.dradatro.android.interfaces.FacebookAppReverseAccessInterface;
import com.dradatro.android.interfaces.FacebookLoginListener;

import java.util.Iterator;
import java.util.List;

public class StatusCallBackMapper implements Session.StatusCallback {

    /**
     * Only the four-argument constructor sets this; it changes which session states call() treats
     * as success.
     */
    private boolean extendedPermissionsRequested = false;

    private final FacebookAppReverseAccessInterface reverseAccessInterface;
    /**
     * Cleared after the first notification, and call() checks it for null, so each mapper reports
     * at most once.
     */
    private FacebookLoginListener loginListener;

    /**
     * Names that must all be granted; they are compared ignoring case and are only checked when
     * reauthorize is false.
     */
    private List<String> permissions;
    private boolean reauthorize;

    public StatusCallBackMapper(FacebookLoginListener loginListener, FacebookAppReverseAccessInterface reverseAccessInterface) {
        this.loginListener = loginListener;
        this.reverseAccessInterface = reverseAccessInterface;
    }

    public StatusCallBackMapper(FacebookLoginListener loginListener, List<String> permissions, boolean reauthorize, FacebookAppReverseAccessInterface reverseAccessInterface) {
        this.loginListener = loginListener;
        this.extendedPermissionsRequested = true;
        this.permissions = permissions;
        this.reauthorize = reauthorize;
        this.reverseAccessInterface = reverseAccessInterface;
    }

    @Override
    public void call(Session session, SessionState state, Exception exception) {

        if ((this.loginListener != null) && (state != null)) {
            Log.w("StatusCallBackMapper", "StatusCallBackMapper::call " + state);

            // For a non-reauthorizing extended request with a list, the outcome depends only on
            // the granted permissions, whatever the non-null state is.
            if ((session != null) && extendedPermissionsRequested && !reauthorize && (this.permissions != null)) {
                verifyPermissions(session);
            } else {
                boolean onLoginSucceed = state == SessionState.OPENED_TOKEN_UPDATED;
                boolean onReadLoginSucceed = state == SessionState.OPENED;
                boolean anyLoginSucceed = onReadLoginSucceed || onLoginSucceed;

                // && binds tighter than ||, so an extended request succeeds only on
                // OPENED_TOKEN_UPDATED, while a plain login succeeds on either open state; e.g. an
                // extended request that arrives as OPENED goes on to the failure branch below.
                if (extendedPermissionsRequested && onLoginSucceed
                        || !extendedPermissionsRequested && anyLoginSucceed) {
                    Log.d("StatusCallBackMapper", "StatusCallBackMapper::call login succeeded");

                    this.notifyLoginSucceeded();
                } else if (extendedPermissionsRequested && onReadLoginSucceed) {
                    Log.d("StatusCallBackMapper", "StatusCallBackMapper::call requesting extended permissions failed");
                    this.notifyLoginFailed(session,
                            // an authorization error means the permission request itself failed
                            !(exception instanceof FacebookAuthorizationException),
                            exception);
                } else if ((state == SessionState.CLOSED) || (state == SessionState.CLOSED_LOGIN_FAILED)) {
                    Log.d("StatusCallBackMapper", "StatusCallBackMapper::call login failed");
                    // wasCancel is true only for FacebookOperationCanceledException; states that
                    // match no branch, such as OPENING, produce no report.
                    this.notifyLoginFailed(session, ((exception != null) && (exception instanceof FacebookOperationCanceledException)) ? true : false,
                            exception);
                }
            }
        }
    }

    /**
     * Scans session.getPermissions() for each wanted name and stops at the first missing one; e.g.
     * wanted [email, user_friends] with granted [EMAIL] matches email ignoring case, misses
     * user_friends and fails. An empty list succeeds.
     */
    private void verifyPermissions(Session session) {
        boolean hasAllNeededPermissions = true;

        // go through all permissions that needs to be granted
        for (String permission : this.permissions) {
            boolean found = false;

            // try to find that permission in fbs permission list
            for (String grantedPermission : session.getPermissions()) {
                if (permission.equalsIgnoreCase(grantedPermission)) {
                    found = true;
                    break;
                }
            }

            // a wanted permission was not found
            if (!found) {
                hasAllNeededPermissions = false;
                break;
            }
        }

        if (!hasAllNeededPermissions) {
            // A missing permission is reported as a cancel with no exception.
            notifyLoginFailed(session, true, null);
        } else {
            notifyLoginSucceeded();
        }
    }

    /**
     * Reads the token and expiry from the active session rather than the session passed to call(),
     * and notifies the reverse-access interface before the listener.
     */
    private void notifyLoginSucceeded() {
        Session session = Session.getActiveSession();

        String token = session.getAccessToken();
        long expirationDate = session.getExpirationDate().getTime();

        this.reverseAccessInterface.onLoginSuceeded(token, expirationDate);

        this.loginListener.onLoginSucceeded(token, expirationDate);
        this.loginListener = null;

        if (session != null)
            session.removeCallback(this);
    }

    /**
     * The session may be null when call() received none; callback removal is then skipped.
     */
    private void notifyLoginFailed(Session session, boolean wasCancel, Exception exception) {
        this.loginListener.onLoginFailed(wasCancel, exception);
        this.loginListener = null;

        if (session != null) session.removeCallback(this);
    }

}
