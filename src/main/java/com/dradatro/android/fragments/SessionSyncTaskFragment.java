/*
 * Starts one session sync against the web service the first time the fragment is attached, and
 * keeps it alive across activity recreation by retaining the instance. Each UI notification from
 * the sync listener is wrapped in a Runnable and stored in pendingAction. It runs on the UI thread
 * when a callback is attached, and setCallback replays it when a callback attaches later. Only the
 * latest action is kept, so a late screen sees just the most recent state. Downloaded session
 * details are written to the content provider as they arrive, and a shared sync-error flag on
 * Webservice is cleared at the start and set on failure.
 */
package com.dradatro.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import at.dradatro.server.comm.resources.data.sportsession.SyncListResponse;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionDetailResponse;

import com.dradatro.android.common.compuware.CompuwareUtils;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.net.DradatroWebserviceDataWrapper;
import com.dradatro.android.roadbike.pro.R;
import com.dradatro.android.util.SessionSyncCallback;
import com.dradatro.android.util.tracking.DradatroTrackingHelper;
import com.dradatro.android.webservice.Webservice;
import com.dradatro.android.webservice.callbacks.SyncListener;

/**
 * Retained fragment that runs the session sync and forwards its progress to the attached callback.
 */
public class SessionSyncTaskFragment extends Fragment {

    /**
     * The application context, which doubles as a started flag: once set, a later onAttach returns
     * without starting a second sync.
     */
    Context context;

    /**
     * The screen that receives sync updates. It is set by setCallback and cleared in onDetach, so
     * between those times stored actions wait in pendingAction.
     */
    SessionSyncCallback callback;

    // pending UI action to be executed when callback is reattached
    Runnable pendingAction;

    /**
     * The timestamp is read in onAttach and used as the lower bound of the sync list, with the
     * current time as the upper bound.
     */
    public static SessionSyncTaskFragment newInstance(final long timestamp) {
        SessionSyncTaskFragment fragment = new SessionSyncTaskFragment();
        Bundle args = new Bundle();
        args.putLong("timestamp", timestamp);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining keeps context, pendingAction and the running listener when the activity is
        // recreated, so the sync is not started again.
        setRetainInstance(true);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // The retained instance is attached again after each recreation; its sync runs on.
        if (context != null) {
            return;
        }
        // The application context is stored because it outlives the activity that started the
        // sync.
        context = activity.getApplicationContext();

        long timestamp = this.getArguments().getLong("timestamp");

        // Clears any error left from an earlier sync before this one starts.
        Webservice.setSyncError(false);

        //tracking
        DradatroTrackingHelper.getInstance().trackSessionSync();

        //CW
        CompuwareUtils.enterAction("SessionHistory.Sync");
        // Every UI notification here goes through runOnUiThread, so these methods may be called
        // off the main thread.
        SyncListener listener = new SyncListener() {

            @Override
            public void onSuccess(int statusCode, Object object) {
                Log.d("dradatro", "syncSession, sync, onSuccess");

                // -4: sync complete, -5: no content
                if (statusCode == -4) {
                    Log.i("dradatro", "syncSession, sync complete!");
                    finishSync();
                } else if (statusCode == -5) {
                    Log.i("dradatro", "syncSession, no content");
                    pendingAction = new Runnable() {

                        @Override
                        public void run() {
                            callback.showNothingToSync();
                        }
                    };
                    // Only the latest action is stored. For no content, finishSync replaces it,
                    // so a callback attached later gets only onSyncFinished.
                    if (callback != null) {
                        SessionSyncTaskFragment.this.getActivity().runOnUiThread(pendingAction);
                    }

                    finishSync();
                } else {
                    // Status codes other than -4 and -5 carry data. A session detail is stored at
                    // once, while a sync list only sets the total, so a list of 12 sessions
                    // reports progress 0 of 12.
                    if (object != null) {
                        if (object instanceof RunSessionDetailResponse) {
                            ContentProviderManager.getInstance(context).insertSessionDetail((RunSessionDetailResponse) object);
                        } else if (object instanceof SyncListResponse) {
                            updateProgress(0, ((SyncListResponse) object).getRunSessions().size());
                        }
                    }

                }
            }

            @Override
            public void onError(int statusCode, Exception e, String sessionEtag) {
                // An invalid single session is only logged. finishSync is not called, so the sync
                // goes on with the other sessions.
                if (sessionEtag != null && sessionEtag.equals("sync_single_session_invalid")) {
                    Log.e("dradatro", "SyncSessions::onError, single session is invalid, status: " + statusCode + ", msg: " + sessionEtag, e);
                } else {

                    pendingAction = new Runnable() {

                        @Override
                        public void run() {
                            callback.onSyncError(statusCode);
                        }
                    };
                    if (callback != null) {
                        SessionSyncTaskFragment.this.getActivity().runOnUiThread(pendingAction);
                    }

                    Log.e("dradatro", "syncSession, sync, onError", e);
                    // The error action is replaced by finishSync right after, so a callback
                    // attached later gets only onSyncFinished and must read this flag to learn of
                    // the failure.
                    Webservice.setSyncError(true);
                    finishSync();
                }
            }

            @Override
            public void updateStatusText(int status, String statusText) {
                Log.d("dradatro", "syncSession, sync, uploadStatusText: " + statusText);
            }

            @Override
            public void updateProgress(final int progress, final int max) {
                Log.d("dradatro", "syncSession, sync, updateProgress, current: " + progress + ", max: " + max);
                // Replaces whatever action was stored before, so a later callback sees only the
                // newest count.
                pendingAction = new Runnable() {

                    @Override
                    public void run() {
                        callback.onSyncProgress(progress, max);
                    }
                };
                if (callback != null) {
                    SessionSyncTaskFragment.this.getActivity().runOnUiThread(pendingAction);
                }

            }

            @Override
            public void updateProgress(int progress) {
                Log.d("dradatro", "syncSession, sync, onProgress, percent: " + progress);
            }

            @Override
            public final void onSyncCanceled() {
                Log.d("dradatro", "syncSession, sync, onSyncCanceled");
                // A cancel is not treated as an error, so the flag is cleared before finishing.
                Webservice.setSyncError(false);
                // CW stop action
                finishSync();
            }

            // Closes the tracking action opened in onAttach and stores onSyncFinished as the final
            // action for current and later callbacks.
            private void finishSync() {
                CompuwareUtils.leaveAction("SessionHistory.Sync");
                if (ContentProviderManager.getInstance(context).getCurrentUser() != null) {
                    Context syncContext = context;
                }

                pendingAction = new Runnable() {

                    @Override
                    public void run() {
                        callback.onSyncFinished();
                    }
                };
                if (callback != null) {
                    SessionSyncTaskFragment.this.getActivity().runOnUiThread(pendingAction);
                }

            }
        };
        // The sync list is limited to sessions between the stored timestamp and now. Results come
        // back only through the listener above.
        Webservice.syncSessions(DradatroWebserviceDataWrapper.getSyncListHelper(timestamp, System.currentTimeMillis(), getActivity()),
                DradatroWebserviceDataWrapper.getSessionDetailHelper(), listener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that no update reaches a detached activity. Updates keep landing in
        // pendingAction until setCallback is called again.
        callback = null;

    }

    /**
     * sets the current callback and executes a pending action if necessary
     *
     * @param callback the new callback for the sync task
     */
    public final void setCallback(SessionSyncCallback callback) {
        // The stored action runs on the caller's thread, not through runOnUiThread. pendingAction
        // is not cleared, so every later setCallback replays it again.
        this.callback = callback;
        if (this.callback != null && this.pendingAction != null) {
            pendingAction.run();
        }
    }

}
