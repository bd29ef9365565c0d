/*
 * Static helpers for the signed-in user's web service session: logging in, downloading the session
 * history, and logging out, plus the listeners that carry results back. login either reuses a
 * stored access token and requests only the user's Me data, or logs in first and chains the Me
 * request from the login listener, forwarding the outcome to the caller's NetworkListener.
 * syncSessions shows a progress dialog and requests the list of all sessions up to now;
 * AbstractSyncListener drives that dialog and closes it, together with the "SessionHistory.Sync"
 * action, when the sync finishes or fails. logout clears the stored token, the web service session
 * and the user settings.
 */
package com.dradatro.android.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;

import at.dradatro.server.comm.resources.data.auth.LoginFacebookUserRequest;
import at.dradatro.server.comm.resources.data.auth.LoginUserRequest;
import at.dradatro.server.comm.resources.data.auth.LoginUserResponse;
import at.dradatro.server.comm.resources.data.sportsession.SyncListRequest;
import at.dradatro.server.comm.resources.data.sportsession.SyncListResponse;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.compuware.CompuwareUtils;
import com.dradatro.android.common.facebook.FacebookApp;
import com.dradatro.android.common.ui.layout.Dialogs;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.common.util.net.MeResponseListener;
import com.dradatro.android.common.util.net.OldLoginNetworkListener;
import com.dradatro.android.common.util.net.WebserviceDataWrapper;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.layout.DradatroDialogs;
import com.dradatro.android.net.DradatroWebserviceDataWrapper;
import com.dradatro.android.roadbike.pro.R;
import com.dradatro.android.util.tracking.DradatroTrackingHelper;
import com.dradatro.android.viewmodel.DradatroViewModel;
import com.dradatro.android.viewmodel.RemoteControlViewModel;
import com.dradatro.android.webservice.Webservice;
import com.dradatro.android.webservice.WebserviceHelper;
import com.dradatro.android.webservice.callbacks.NetworkListener;
import com.dradatro.android.webservice.callbacks.SyncListener;

/**
 * Has only static methods and nested listener types, and keeps no state of its own.
 */
public class UserHelper {
    /**
     * Does nothing unless the user is marked as logged in. If an access token is stored, the login
     * call is skipped and only Me is requested. Otherwise the login runs first, and LoginThenMeListener
     * requests Me after it succeeds.
     */
    public static void login(Context context, NetworkListener networkListener) {
        User user = DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings();
        if (user.isUserLoggedIn()) {
            // A stored access token means the server session can be reused. The email and password
            // login request is still registered with Webservice before Me is requested.
            if (ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().webserviceAccessToken.get() != null) {
                Webservice.setLoginRequest(DradatroWebserviceDataWrapper.getLoginHelper(user.email.get().toString(), user.password.get().toString()));
                // routesListUpdatedAt goes with the Me request; logout restores it to its default
                // value.
                Webservice.requestMe(WebserviceDataWrapper.getMeHelper(Long.valueOf(DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().routesListUpdatedAt.get().longValue())), new StoredTokenMeListener(networkListener));
            } else {
                // The login request is registered with Webservice for the user's login type before
                // the login call below is made.
                if (user.isDradatroLogin()) {
                    Webservice.setLoginRequest(DradatroWebserviceDataWrapper.getLoginHelper(user.email.get().toString(), user.password.get().toString()));
                } else if (user.isFacebookLogin()) {
                    Webservice.setFacebookLoginRequest(DradatroWebserviceDataWrapper.getFacebookLoginHelper(user.fbAccessToken.get()));
                }
                // The user settings are read again from the singleton and checked again, and the
                // login runs only while the user is still marked as logged in.
                User currentUser = DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings();
                long routesUpdatedAt = DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().routesListUpdatedAt.get().longValue();
                if (currentUser.isUserLoggedIn()) {
                    String email = null;
                    String password;
                    String fbAccessToken;
                    long expirationTime = 0L;
                    WebserviceHelper<LoginUserRequest, LoginUserResponse> loginHelper;
                    WebserviceHelper<LoginFacebookUserRequest, LoginUserResponse> facebookLoginHelper;
                    // Any login type other than Dradatro is treated as Facebook. Exactly one of
                    // the two helpers is non-null. Email stays null for Facebook, and the
                    // expiration time stays 0 for Dradatro.
                    if (currentUser.isDradatroLogin()) {
                        email = currentUser.email.get().toString();
                        password = currentUser.password.get().toString();
                        loginHelper = DradatroWebserviceDataWrapper.getLoginHelper(email, password);
                        facebookLoginHelper = null;
                        fbAccessToken = null;
                    } else {
                        fbAccessToken = currentUser.fbAccessToken.get();
                        expirationTime = currentUser.fbAccessTokenExpirationTime.get().longValue();
                        facebookLoginHelper = DradatroWebserviceDataWrapper.getFacebookLoginHelper(fbAccessToken);
                        loginHelper = null;
                        password = null;
                    }
                    // The same context reaches both the base listener and the chained Me request.
                    // The caller's listener is told the outcome only after the Me request ends,
                    // not after the login itself.
                    Webservice.login(loginHelper, facebookLoginHelper, new LoginThenMeListener(context, email, password, fbAccessToken, expirationTime, currentUser.loginType.get().intValue(), routesUpdatedAt, context, networkListener));
                }
            }
        }
    }

    /**
     * Runs only when the user is logged in, the initial online history sync flag is not set, and a
     * network is available; otherwise it returns without doing anything.
     */
    public static void syncSessions(Activity activity, User user) {
        if (user.isUserLoggedIn() && !DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().initialOnlineHistorySync.get().booleanValue() && DradatroUtils.isNetworkAvailable((ConnectivityManager)activity.getSystemService("connectivity"))) {
            DradatroTrackingHelper.getInstance().trackHistorySync();
            // The action started here is ended in AbstractSyncListener.finishSync, which runs when
            // the sync finishes or fails.
            CompuwareUtils.startAction("SessionHistory.Sync");
            // The time range starts at 0 and ends now, so it covers every session up to this
            // moment.
            WebserviceHelper<SyncListRequest, SyncListResponse> webserviceHelper = DradatroWebserviceDataWrapper.getSyncListHelper(0L, System.currentTimeMillis(), activity);
            ProgressDialog dialog = new ProgressDialog(activity);
            dialog.setCancelable(true);
            dialog.setTitle(R.string.sync_download_sessions);
            // Progress is shown on a scale of 100 in the horizontal bar style (1), and
            // updateProgress writes into that scale.
            dialog.setMax(100);
            dialog.setProgress(0);
            dialog.setProgressStyle(1);
            // The dialog can be cancelled, and this cancel listener receives both the dialog and
            // the activity.
            dialog.setOnCancelListener(new UserHelper$1(dialog, activity));
            Webservice.requestSyncList(webserviceHelper, new UserHelper$2(activity, dialog));
        }
    }

    /**
     * Only a logged-in user's state is cleared, but the project configuration's onUserLoggedOut is
     * called in every case.
     */
    public static void logout(Activity activity) {
        User user = DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings();
        if (user.isUserLoggedIn()) {
            if (user.hasFacebookAccessToken()) {
                FacebookApp.logout();
            }
            // Both stored values are restored to their defaults, so the next login cannot reuse
            // the token and the next Me request sends the default routes timestamp.
            DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().routesListUpdatedAt.restoreDefaultValue();
            DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().webserviceAccessToken.restoreDefaultValue();
            // The access token and session held by Webservice are cleared too, in addition to the
            // stored settings.
            Webservice.setAccessToken((String) null);
            Webservice.resetSession();
            // setClean follows resetUser, so the reset user is marked clean right after its fields
            // are cleared.
            user.resetUser();
            user.setClean();
            DradatroTrackingHelper.getInstance().trackLogout();
        }
        ApplicationStatus.getInstance().getProjectConfiguration().onUserLoggedOut(activity);
    }

    /**
     * Base for sync listeners that own the progress dialog and the activity used to reach the UI
     * thread. Finishing and error handling are shared here; subclasses add the response handling.
     */
    public static abstract class AbstractSyncListener
    implements SyncListener {
        protected Activity activity;
        protected ProgressDialog progressDialog;

        public AbstractSyncListener(Activity activity, ProgressDialog progressDialog) {
            this.activity = activity;
            this.progressDialog = progressDialog;
        }

        @Override
        public void onError(final int status, Exception exception, String message) {
            // An invalid single session is only logged, and the sync goes on without a dialog and
            // without calling finishSync.
            if (message != null && message.equals("sync_single_session_invalid")) {
                Log.e("dradatro", "SyncSessions::onError, single session is invalid, status: " + status + ", msg: " + message, exception);
            } else {
                this.activity.runOnUiThread(new Runnable(){

                    @Override
                    public void run() {
                        // Status -500 shows the network error text, and any other status shows the
                        // server error text.
                        switch (status) {
                            case -500:
                                Dialogs.showDialog(AbstractSyncListener.this.activity, DradatroDialogs.createMessageDialog(AbstractSyncListener.this.activity, R.string.error_sync_failed_title, R.string.network_error, R.string.ok));
                                break;
                            default:
                                Dialogs.showDialog(AbstractSyncListener.this.activity, DradatroDialogs.createMessageDialog(AbstractSyncListener.this.activity, R.string.error_sync_failed_title, R.string.network_error_server, R.string.ok));
                                break;
                        }
                    }
                });
                Log.e("dradatro", "syncSession, sync, onError", exception);
                // Any error other than an invalid single session marks the sync as aborted and
                // closes the progress dialog.
                Webservice.setSyncAborted(true);
                this.finishSync();
            }
        }

        /**
         * Ends the tracking action and dismisses the dialog on the UI thread, since sync callbacks
         * may come from other threads.
         */
        public final void finishSync() {
            CompuwareUtils.endAction("SessionHistory.Sync");
            this.activity.runOnUiThread(new Runnable(){

                @Override
                public void run() {
                    // An exception thrown by dismiss is logged and swallowed, so it does not reach
                    // the caller of finishSync.
                    try {
                        AbstractSyncListener.this.progressDialog.dismiss();
                        return;
                    }
                    catch (Exception exception) {
                        Log.d("dradatro", "syncSession, sync, progressDialog.dismiss()", exception);
                        return;
                    }
                }
            });
        }

        @Override
        public final void onSyncFinished() {
            this.finishSync();
        }

        @Override
        public void updateProgress(int current) {
        }

        /**
         * max is only logged and current is written straight into the dialog's 100-step scale, so
         * a current of 40 fills 40 of the 100 steps.
         */
        @Override
        public void updateProgress(final int current, int max) {
            Log.d("dradatro", "syncSession, sync, updateProgress, current: " + current + ", max: " + max);
            this.activity.runOnUiThread(new Runnable(){
                // Copies current into a field so the runnable reads the value passed to this call.
                final int currentProgress;
                {
                    this.currentProgress = current;
                }

                @Override
                public void run() {
                    AbstractSyncListener.this.progressDialog.setProgress(this.currentProgress);
                }
            });
        }

        @Override
        public void updateStatusText(int status, String text) {
        }
    }

    /**
     * Asks the user to confirm the download when the server lists any sessions, and otherwise just
     * closes the progress dialog.
     */
    static class ConfirmSyncDownloadRunnable
    implements Runnable {
        final UserHelper$2 syncListener;
        final int sessionCount;
        /**
         * Kept on the runnable, which both button handlers receive.
         */
        final SyncListResponse response;

        ConfirmSyncDownloadRunnable(UserHelper$2 syncListener, int sessionCount, SyncListResponse response) {
            this.syncListener = syncListener;
            this.sessionCount = sessionCount;
            this.response = response;
        }

        @Override
        public void run() {
            // For a count of 0 or less no question is asked and only the progress dialog is
            // dismissed.
            if (this.sessionCount > 0) {
                // The remote control screen is set to the phone attention state while the question
                // is shown.
                DradatroViewModel.getInstance().getRemoteControlViewModel().setAppState(RemoteControlViewModel.ScreenState.PHONE_ATTENTION);
                Dialog dialog = Dialogs.createDialog(this.syncListener.activity, R.string.sync_download_sessions, R.string.sync_session_dialog_description, R.string.ok, new UserHelper$2$1$1(this), android.R.string.cancel, new UserHelper$2$1$2(this));
                // Not cancelable, so the user must choose one of the two buttons.
                dialog.setCancelable(false);
                Dialogs.showDialog(this.syncListener.activity, dialog);
                return;
            }
            Dialogs.dismissDialog(this.syncListener.activity, this.syncListener.progressDialog);
        }

    }

    /**
     * Runs the login through the base listener, then requests Me and hands the caller's listener
     * to the Me listener.
     */
    static final class LoginThenMeListener extends OldLoginNetworkListener {
        final long routesUpdatedAt;
        final Context context;
        final NetworkListener listener;

        LoginThenMeListener(Context context, String email, String password, String fbAccessToken, long expirationTime, int loginType,
                long routesUpdatedAt, Context listenerContext, NetworkListener listener) {
            super(context, email, password, fbAccessToken, expirationTime, loginType);
            this.routesUpdatedAt = routesUpdatedAt;
            this.context = listenerContext;
            this.listener = listener;
        }

        @Override
        public final void onSuccess(int status, Object response) {
            super.onSuccess(status, response);
            // The Me request starts only after a successful login; a failed login reaches the base
            // listener but never the caller's NetworkListener.
            Webservice.requestMe(WebserviceDataWrapper.getMeHelper(Long.valueOf(routesUpdatedAt)), new FreshLoginMeListener(this, context));
        }
    }

    /**
     * Lets the base Me handling finish before it forwards the result to the caller's listener,
     * which may be null.
     */
    static class FreshLoginMeListener extends OldLoginNetworkListener.MeResponseListener {
        final LoginThenMeListener loginListener;

        FreshLoginMeListener(LoginThenMeListener loginListener, Context context) {
            super(context);
            this.loginListener = loginListener;
        }

        @Override
        public void onSuccess(int status, Object response) {
            super.onSuccess(status, response);
            if (loginListener.listener != null) {
                loginListener.listener.onSuccess(status, response);
            }
        }

        @Override
        public void onError(int status, Exception exception, String message) {
            super.onError(status, exception, message);
            if (loginListener.listener != null) {
                loginListener.listener.onError(status, exception, message);
            }
        }
    }

    /**
     * Used when a stored token is reused. The base Me handling runs first, then the result goes to
     * the caller's listener.
     */
    static final class StoredTokenMeListener extends MeResponseListener {
        final NetworkListener listener;

        StoredTokenMeListener(NetworkListener listener) {
            super();
            this.listener = listener;
        }

        @Override
        public final void onSuccess(int status, Object response) {
            super.onSuccess(status, response);
            listener.onSuccess(status, response);
        }

        @Override
        public final void onError(int status, Exception exception, String message) {
            super.onError(status, exception, message);
            listener.onError(status, exception, message);
        }
    }
}
