/*
 * Runs the one-time download of a logged-in user's online session history and reports its progress
 * and failures. startInitialHistorySync requests the list of all sessions up to now and asks the
 * user on the UI thread whether to download them. If the user agrees, it downloads each session
 * detail into the content provider while a progress dialog counts them.
 * startInitialHistorySyncWithListener requests the same list without any UI and passes a non-empty
 * list to the caller's listener. Both do nothing once the initialOnlineHistorySync setting is
 * true; the first sets it when the user answers the prompt, the second as soon as a list arrives.
 */
package com.dradatro.android.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;

import at.dradatro.server.comm.resources.data.sportsession.SyncListRequest;
import at.dradatro.server.comm.resources.data.sportsession.SyncListResponse;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionDetailResponse;

import com.dradatro.android.common.compuware.CompuwareUtils;
import com.dradatro.android.common.ui.layout.Dialogs;
import com.dradatro.android.common.ui.layout.DradatroAlertDialog;
import com.dradatro.android.common.util.UserHelper;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.layout.DradatroDialogs;
import com.dradatro.android.net.DradatroWebserviceDataWrapper;
import com.dradatro.android.roadbike.pro.R;
import com.dradatro.android.util.tracking.DradatroTrackingHelper;
import com.dradatro.android.viewmodel.RemoteControlViewModel;
import com.dradatro.android.viewmodel.DradatroAppSettings;
import com.dradatro.android.viewmodel.DradatroViewModel;
import com.dradatro.android.webservice.Webservice;
import com.dradatro.android.webservice.WebserviceHelper;
import com.dradatro.android.webservice.callbacks.SyncListener;

/**
 * Adds the history sync entry points to UserHelper and overrides logout and getUserId with values
 * read from the app settings.
 */
public class DradatroUserHelper extends UserHelper
{
    /**
     * Base class for the sync callbacks: error handling, progress updates and teardown are shared,
     * and subclasses supply only onSuccess. Either field may be null, and then the UI parts of
     * onError and finishSync are skipped.
     */
    public static abstract class AbstractSyncListener implements SyncListener
    {
        protected Activity activity;
        protected ProgressDialog progressDialog;

        public AbstractSyncListener(final Activity activity, final ProgressDialog progressDialog)
        {
            this.activity = activity;
            this.progressDialog = progressDialog;
        }

        /**
         * Passes the webservice's finish signal to finishSync; because the method is final, a
         * subclass cannot skip the teardown.
         */
        @Override
        public final void onSyncFinished()
        {
            finishSync();
        }

        public void onError(final int status, Exception exception, String msg)
        {
            // A message equal to sync_single_session_invalid means a single session was rejected;
            // it is only logged and the sync keeps running. Any other error cancels the whole sync
            // and tears the dialog down.
            if ((msg == null) || (!msg.equals("sync_single_session_invalid")))
            {
                // A listener without an activity (startInitialHistorySyncWithListener) shows no
                // dialog.
                if (activity != null) activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Status -500 shows the general network error text; any other status shows
                        // the server error text.
                        switch (status)
                        {
                        case -500:
                            Dialogs.showDialog(activity, DradatroDialogs.createMessageDialog(activity, R.string.error_sync_failed_title, R.string.network_error, R.string.ok));
                            return;

                        default:
                            Dialogs.showDialog(activity, DradatroDialogs.createMessageDialog(activity, R.string.error_sync_failed_title, R.string.network_error_server, R.string.ok));
                            break;
                        }
                    }
                });
                Log.e("fitapp", "syncSession, sync, onError", exception);
                // Sets the same Webservice cancel flag that the dialog's cancel listener and an
                // empty list also set, then runs the shared teardown.
                Webservice.setSyncCancelled(true);
                finishSync();
                return;
            }
            else
            {
                Log.e("fitapp", (new StringBuilder()).append("SyncSessions::onError, single session is invalid, status: ").append(status).append(", msg: ").append(msg).toString(), exception);
                return;
            }
        }

        /**
         * Only current is applied to the dialog; max is just logged, because the dialog's maximum
         * is set to the session count before the download starts. The change is posted with
         * runOnUiThread because the dialog is a view.
         */
        public void updateProgress(final int current, final int max)
        {
            Log.d("fitapp", (new StringBuilder()).append("syncSession, sync, updateProgress, current: ").append(current).append(", max: ").append(max).toString());
            activity.runOnUiThread(new Runnable()
            {

                public void run()
                {
                    progressDialog.setProgress(current);
                }
            });
        }

        /**
         * The int-only progress callback and the status-text callback are left empty for every
         * sync listener.
         */
        public void updateProgress(int status)
        {
        }

        public void updateStatusText(int status, String msg)
        {
        }

        /**
         * Leaves the "SessionHistory.Sync" action entered in startInitialHistorySync and dismisses
         * the dialog on the UI thread. The null checks cover listeners built without an activity
         * or a dialog.
         */
        public final void finishSync()
        {
            CompuwareUtils.leaveAction("SessionHistory.Sync");
            if (activity != null) activity.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    if (progressDialog != null)
                    {
                        Dialogs.dismissDialog(activity, progressDialog);
                    }
                }
            });
        }
    }


    public DradatroUserHelper()
    {
    }

    /**
     * Starts the interactive history download. It does nothing unless the user is logged in, the
     * initial sync is not yet recorded in the settings, and the network is available.
     */
    public static void startInitialHistorySync(final Activity activity, User user)
    {
        if (user.isUserLoggedIn() && !DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().initialOnlineHistorySync.get().booleanValue() && DradatroUtils.isNetworkAvailable((ConnectivityManager)activity.getSystemService("connectivity")))
        {
            DradatroTrackingHelper.getInstance().trackSessionHistorySync();
            CompuwareUtils.enterAction("SessionHistory.Sync");
            // A range from 0 to the current time asks for the whole history.
            WebserviceHelper<SyncListRequest, SyncListResponse> syncListRequest = DradatroWebserviceDataWrapper.getSyncListHelper(0L, System.currentTimeMillis(), activity);
            // The progress dialog is built here but shown only after the user confirms the
            // download, and its maximum of 100 is then replaced by the session count. Style 1 is
            // ProgressDialog.STYLE_HORIZONTAL.
            ProgressDialog progressDialog = new ProgressDialog(activity);
            progressDialog.setCancelable(true);
            progressDialog.setTitle(R.string.sync_download_sessions);
            progressDialog.setMax(100);
            progressDialog.setProgress(0);
            progressDialog.setProgressStyle(1);
            // Cancelling stops the sync in three places: the Webservice flag, the dialog itself,
            // and the content provider's sync.
            progressDialog.setOnCancelListener(new android.content.DialogInterface.OnCancelListener()
            {
                public final void onCancel(DialogInterface dialog)
                {
                    Webservice.setSyncCancelled(true);
                    progressDialog.dismiss();
                    ContentProviderManager.getInstance(activity).cancelSync();
                }
            });

            Webservice.requestSyncList(syncListRequest, new AbstractSyncListener(activity, progressDialog)
            {
                public final void onSuccess(int status, Object obj)
                {
                    // status -4 and -5 mark the end of the sync
                    if(status != -4 && status != -5)
                    {
                        // Any payload that is not a SyncListResponse, including null, is ignored.
                        if(obj != null && (obj instanceof SyncListResponse))
                        {
                            final SyncListResponse syncListResponse = (SyncListResponse)obj;
                            final int sessionCount = syncListResponse.getRunSessions().size();

                            // An empty list cancels the sync. On the UI thread the progress
                            // dialog, which was never shown, is dismissed and the settings flag
                            // stays false, so a later call requests the list again.
                            if(sessionCount <= 0)
                                Webservice.setSyncCancelled(true);
                            activity.runOnUiThread(new Runnable() {

                               public void run()
                               {
                                    if(sessionCount > 0)
                                    {
                                        // The remote control state is set to PHONE_ATTENTION
                                        // before the confirmation dialog appears.
                                        DradatroViewModel.getInstance().getRemoteControlViewModel().setAppState(RemoteControlViewModel.ScreenState.PHONE_ATTENTION);
                                        Dialog dialog = Dialogs.createDialog(activity, R.string.sync_download_sessions, R.string.sync_session_dialog_description, R.string.ok, new DradatroAlertDialog.PositiveButtonClickListener() {

                                            public void onClicked(DradatroAlertDialog dialog)
                                            {
                                                dialog.close();
                                                // The bar's maximum becomes the session count, for
                                                // example 42 for a list of 42 sessions.
                                                progressDialog.setMax(sessionCount);
                                                Dialogs.showDialog(activity, progressDialog);
                                                // Downloads the details for the sessions in
                                                // syncListResponse. Each RunSessionDetailResponse is
                                                // inserted into the content provider using the
                                                // application context, and a -4 or -5 status ends
                                                // the sync through finishSync.
                                                Webservice.downloadSessions(DradatroWebserviceDataWrapper.getSessionDetailHelper(), new AbstractSyncListener(activity, progressDialog){

                                                    public void onSuccess(int status, Object obj)
                                                    {
                                                        if(status != -4 && status != -5)
                                                        {
                                                            if(obj != null && (obj instanceof RunSessionDetailResponse))
                                                            {
                                                                RunSessionDetailResponse runSessionDetailResponse = (RunSessionDetailResponse)obj;
                                                                ContentProviderManager.getInstance(activity.getApplicationContext()).insertSessionDetail(runSessionDetailResponse);
                                                            }
                                                        } else
                                                        {
                                                            Log.i("fitapp", "syncSession, sync complete!");
                                                            finishSync();
                                                        }
                                                    }
                                                }
                                                , syncListResponse);
                                                // The flag is recorded once downloadSessions
                                                // returns, however the download later ends, so this
                                                // method does not offer the download again.
                                                DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().initialOnlineHistorySync.set(Boolean.valueOf(true));
                                            }
                                        }, android.R.string.cancel, new DradatroAlertDialog.NegativeButtonClickListener() {

                                            public void onClicked(DradatroAlertDialog dialog)
                                            {
                                                dialog.close();
                                                // Declining also records the flag, so the user is
                                                // asked only once.
                                                DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().initialOnlineHistorySync.set(Boolean.valueOf(true));
                                            }
                                        });
                                        // The dialog is not cancelable, so the user must choose OK
                                        // or cancel, and both choices set the flag.
                                        dialog.setCancelable(false);
                                        Dialogs.showDialog(activity, dialog);
                                    } else
                                    {
                                        Dialogs.dismissDialog(activity, progressDialog);
                                    }
                                }
                            });
                        }
                    } else
                    {
                        Log.i("fitapp", "syncSession, sync complete!");
                        finishSync();
                    }
                }
            });
        }
    }

    /**
     * Non-interactive variant for callers without an activity. The listener is built with no
     * activity and no dialog, so errors are logged and cancel the sync without showing anything.
     * This method calls only the caller listener's onSuccess, and only with a non-empty
     * SyncListResponse.
     */
    public static void startInitialHistorySyncWithListener(Context context, User user, final SyncListener listener)
    {
        final DradatroAppSettings appSettings = DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings();
        if (user.isUserLoggedIn() && !appSettings.initialOnlineHistorySync.get().booleanValue() && DradatroUtils.isNetworkAvailable((ConnectivityManager)context.getSystemService("connectivity")))
        {
            WebserviceHelper<SyncListRequest, SyncListResponse> syncListRequest = DradatroWebserviceDataWrapper.getSyncListHelper(0L, System.currentTimeMillis(), context);
            Webservice.requestSyncList(syncListRequest, new AbstractSyncListener(null, null)
            {
                public final void onSuccess(int status, Object obj)
                {
                    // Any payload that is not a SyncListResponse, including null, returns without
                    // touching the flag.
                    if (!(obj instanceof SyncListResponse))
                    {
                        return;
                    }
                    SyncListResponse syncListResponse = (SyncListResponse)obj;
                    int i = syncListResponse.getRunSessions().size();
                    // Unlike the interactive variant, the flag is set as soon as any list arrives,
                    // even an empty one.
                    appSettings.initialOnlineHistorySync.set(Boolean.valueOf(true));
                    if (i <= 0)
                    {
                        Webservice.setSyncCancelled(true);
                        return;
                    } else
                    {
                        listener.onSuccess(status, syncListResponse);
                        return;
                    }
                }
            });
            return;
        }
    }

    /**
     * Resets routesListUpdatedAt to its default only when the base logout reports success; the
     * base result is returned unchanged.
     */
    @Override
    public final boolean logout(Context context)
    {
        boolean success = super.logout(context);
        if (success)
        {
            DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().routesListUpdatedAt.restoreDefaultValue(true);
        }
        return success;
    }

    /**
     * Returns the stored routesListUpdatedAt setting as the user id.
     */
    @Override
    public final Long getUserId()
    {
        return DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().routesListUpdatedAt.get();
    }

}
