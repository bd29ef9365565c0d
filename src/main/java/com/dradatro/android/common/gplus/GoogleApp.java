/*
 * Runs a Google+ sign-in: signIn connects the PlusClient, onConnected reads the account name,
 * person id and image URL, then a background task fetches an OAuth2 token and hands all three to
 * the listener. Failures that need the user launch activities with request codes 9998 (connection
 * resolution) and 9999 (auth consent), so the host activity must forward those results to
 * onActivityResult, which reconnects or refetches. Account fields and the token are shared mutable
 * state cleared on disconnect, and every listener call is skipped while no listener is set.
 */
package com.dradatro.android.common.gplus;

import android.app.Activity;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.PlusClient;
import com.dradatro.android.common.localytics.LocalyticsConstants;
import com.dradatro.android.common.ui.activities.base.DradatroBaseActivity;

import java.io.IOException;

public class GoogleApp implements GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener {
    /**
     * Given to the PlusClient as its requested scopes and also joined with spaces after an
     * "oauth2:" prefix to form the token scope string.
     */
    private static final String[] SCOPES = new String[]{"https://www.googleapis.com/auth/plus.login", "profile", "https://www.googleapis.com/auth/userinfo.profile", "https://www.googleapis.com/auth/userinfo.email"};
    private Activity activity;
    private String accountName = null;
    private GetAuthTokenTask authTokenTask;
    private String imageUrl = null;
    private GoogleLoginListener listener;
    private final PlusClient plusClient;
    private String token = null;
    private String userId = null;

    private class GetAuthTokenTask extends AsyncTask<Void, Void, String> {
        /**
         * Set on the background thread by fetchToken and read in onPostExecute; it stays null when
         * the failure was user-recoverable, so that case reports nothing to the listener.
         */
        private Exception error;

        public GetAuthTokenTask() {
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... params) {
            return fetchToken();
        }

        @Override
        protected void onPostExecute(String token) {
            super.onPostExecute(token);
            // Stored even when null, so a failed fetch clears any earlier token.
            GoogleApp.this.token = token;
            if (token != null) {
                if (GoogleApp.this.listener != null) {
                    GoogleApp.this.listener.onLoginSucceeded(GoogleApp.this.accountName, GoogleApp.this.userId, GoogleApp.this.token);
                }
            } else if (this.error != null) {
                GoogleApp.this.notifyError(this.error);
            }
        }

        private String fetchToken() {
            String token = null;
            Bundle args = new Bundle();
            args.putBoolean("suppressProgressScreen", true);
            try {
                token = GoogleAuthUtil.getToken(GoogleApp.this.activity, GoogleApp.this.accountName, "oauth2:" + TextUtils.join(" ", GoogleApp.SCOPES), args);
            } catch (UserRecoverableAuthException e) {
                // let the user resolve the problem; the result arrives with request code 9999
                GoogleApp.this.activity.startActivityForResult(e.getIntent(), 9999);
            } catch (IOException e2) {
                this.error = e2;
            } catch (GoogleAuthException e3) {
                this.error = e3;
            } catch (Exception e4) {
                this.error = e4;
            }
            // Null on every failure path; only the user-recoverable case leaves error unset.
            return token;
        }
    }

    public interface GoogleLoginListener {
        void onDisconnected();

        void onLoginError(Exception exception);

        void onLoginSucceeded(String accountName, String userId, String token);

        void onPermissionDenied();
    }

    public GoogleApp(Activity activity) {
        this.activity = activity;
        this.plusClient = new PlusClient.Builder(activity, this, this).setScopes(SCOPES).setActions("http://schemas.google.com/AddActivity").build();
        this.authTokenTask = new GetAuthTokenTask();
    }

    public final void signIn(GoogleLoginListener listener) {
        this.listener = listener;
        // A connected client forgets its default account and disconnects first; the listener is
        // replaced before connecting so later callbacks go to the new one.
        if (this.plusClient.isConnected()) {
            this.plusClient.clearDefaultAccount();
            this.plusClient.disconnect();
        }
        this.plusClient.connect();
    }

    public final void invalidateToken() {
        // Passes the last stored token, which is null after onDisconnected or a failed fetch.
        GoogleAuthUtil.invalidateToken(this.activity, this.token);
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        this.accountName = this.plusClient.getAccountName();
        // Without a current person no token is fetched and the listener gets an
        // IllegalStateException instead.
        if (this.plusClient.getCurrentPerson() != null) {
            this.userId = this.plusClient.getCurrentPerson().getId();
            if (this.plusClient.getCurrentPerson().hasImage()) {
                // request a larger profile image than the default size
                this.imageUrl = this.plusClient.getCurrentPerson().getImage().getUrl().replace("sz=50", "sz=480");
            }
            // The return keeps the error report below from also firing.
            new GetAuthTokenTask().execute(new Void[0]);
            return;
        }
        notifyError(new IllegalStateException("Couldn't get current person"));
    }

    @Override
    public void onDisconnected() {
        // Clears identity so stale values are not reported after a reconnect; imageUrl is left
        // unchanged.
        this.token = null;
        this.accountName = null;
        this.userId = null;
        notifyDisconnected();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // With a resolution the user is shown a fix whose result arrives as request code 9998, and
        // if launching it fails the client simply reconnects; without one the listener sees a
        // disconnect, not an error.
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(this.activity, 9998);
                return;
            } catch (IntentSender.SendIntentException e) {
                this.plusClient.disconnect();
                this.plusClient.connect();
                return;
            }
        }
        notifyDisconnected();
    }

    /**
     * The host activity must call this with the results it receives; any other request code is
     * ignored.
     */
    public final void onActivityResult(int requestCode, int resultCode) {
        switch (requestCode) {
            case 9998:
                Log.d("GoogleApp", "onActivityResult, REQUEST_CODE_RESOLVE_ERR " + resultCode);
                // On success the client reconnects, which runs onConnected again and restarts the
                // token fetch.
                if (resultCode == Activity.RESULT_OK) {
                    this.plusClient.disconnect();
                    this.plusClient.connect();
                    return;
                }
                if (this.listener != null) {
                    this.listener.onPermissionDenied();
                }
                ((DradatroBaseActivity) this.activity).getLocalyticsUtil().tagEvent(new LocalyticsConstants.Events.SignInSummaryEvent("Google+", this.activity, "Login Permission Request Cancelled"));
                return;
            case 9999:
                Log.d("GoogleApp", "onActivityResult, REQUEST_CODE_AUTH_ERR " + resultCode);
                // A refused consent reports permission denied but, unlike 9998, tags no analytics
                // event.
                if (resultCode != Activity.RESULT_OK) {
                    if (this.listener != null) {
                        this.listener.onPermissionDenied();
                    }
                    return;
                }
                // an AsyncTask can only be executed once
                this.authTokenTask = new GetAuthTokenTask();
                this.authTokenTask.execute(new Void[0]);
                return;
            default:
                return;
        }
    }

    private void notifyDisconnected() {
        if (this.listener != null) {
            this.listener.onDisconnected();
        }
    }

    private void notifyError(Exception error) {
        if (this.listener != null) {
            this.listener.onLoginError(error);
        }
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }
}
