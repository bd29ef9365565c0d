package com.dradatro.android.fragments.bolt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Views;

import com.dradatro.android.fragments.SessionSyncTaskFragment;
import com.dradatro.android.layout.DradatroDialogs;
import com.dradatro.android.roadbike.pro.R;
import com.dradatro.android.util.SessionSyncCallback;
import com.dradatro.android.util.StringUtil;
import com.dradatro.android.webservice.Webservice;

import java.util.Calendar;

/**
 * A DialogFragment to handle the session syncing process. It shows a dialog
 * with buttons to start the sync for a selected timespan (week, month, year)
 * or for all sessions.
 * On start it creates and embeds a SessionSyncTaskFragment that will do the actual syncing while updating the dialog.
 * On cancel or finish it removes the SessionSyncTaskFragment.
 */
public class SessionSyncDialogFragment extends DialogFragment implements View.OnClickListener, SessionSyncCallback  {

    /**
     * Bound by the view injector from fragment_sync_session; all eight views must exist in that
     * layout.
     */
    protected View timeFrameView;
    protected View progressContainer;
    protected ProgressBar progressBar;
    protected TextView progressLabelCount;
    protected TextView progressLabelPercent;
    protected TextView weekTextView;
    protected TextView monthTextView;
    protected TextView yearTextView;

    /**
     * Creates a new Sync Dialog that will let the user choose what
     * timespan he wants to sync.
     * @return A new SessionSyncDialogFragment instance.
     */
    public static SessionSyncDialogFragment newInstance() {
        return new SessionSyncDialogFragment();
    }

    /**
     * Creates a sync dialog that immediately starts syncing all sessions from timestamp 0 onwards.
     * This dialog will just show the progress of the sync and not any buttons for the
     * user to choose the timespan he wants to sync.
     * @return A new SessionSyncDialogFragment instance.
     */
    public static SessionSyncDialogFragment newInstanceForTimestamp(long timestamp) {
        SessionSyncDialogFragment f = new SessionSyncDialogFragment();
        Bundle args = new Bundle();
        args.putLong("timestamp", 0L);
        f.setArguments(args);
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();

        //Prepare dialog view
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogView = inflater.inflate(R.layout.fragment_sync_session, null);
        // Must run before any view field is touched below; injection throws if a required view is
        // missing.
        Views.inject(this, dialogView);
        builder.setView(dialogView);

        //Calculate some timestamps and view texts
        Calendar endCal = Calendar.getInstance();
        Calendar startCal = Calendar.getInstance();
        // Value 2 is Calendar.MONDAY, so the week label starts on Monday of the current week as
        // the calendar defines it; on a Wednesday it spans from two days earlier to today.
        startCal.set(Calendar.DAY_OF_WEEK, 2);
        weekTextView.setText(StringUtil.formatDate(startCal) + " - " + StringUtil.formatDate(endCal));

        // startCal is reused, so the labels must be built in week, month, year order; each set
        // only moves the start further back.
        startCal.set(Calendar.DAY_OF_MONTH, 1);
        monthTextView.setText(StringUtil.formatDate(startCal) + " - " + StringUtil.formatDate(endCal));

        // Day 1 of the year gives the first of January of the current year.
        startCal.set(Calendar.DAY_OF_YEAR, 1);
        yearTextView.setText(StringUtil.formatDate(startCal) + " - " + StringUtil.formatDate(endCal));

        //Set onClickListener for the buttons
        dialogView.findViewById(R.id.syncsession_ll_week).setOnClickListener(this);
        dialogView.findViewById(R.id.syncsession_ll_month).setOnClickListener(this);
        dialogView.findViewById(R.id.syncsession_ll_year).setOnClickListener(this);
        dialogView.findViewById(R.id.syncsession_ll_all).setOnClickListener(this);

        //Search for existing sync fragment and set the callback.
        Fragment clientValueTaskFragment = getFragmentManager().findFragmentByTag("sync-session-task");
        if(clientValueTaskFragment instanceof SessionSyncTaskFragment) {
            ((SessionSyncTaskFragment)clientValueTaskFragment).setCallback(this);
        }

        //Hide the progress views
        progressContainer.setVisibility(View.GONE);

        //If arguments are set with a timestamp, immediately start the sync
        if(args != null && args.containsKey("timestamp") && clientValueTaskFragment == null) {
            startSync(args.getLong("timestamp"));
        }

        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        //Cancel running sync on dialog cancel
        Webservice.setSyncCancelled(true);

        Fragment syncFragment = getFragmentManager().findFragmentByTag("sync-session-task");
        if(syncFragment != null) {
            // The tag matches the one given in startSync.
            getFragmentManager().beginTransaction().remove(syncFragment).commit();
        }

        if(getTargetFragment() != null) {
            // The target learns the outcome through onActivityResult: RESULT_CANCELED here,
            // RESULT_OK in onSyncFinished, with no data intent either way.
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
        }
    }

    @Override
    public void onClick(View v) {
        Calendar calendar = Calendar.getInstance();
        // Time of day is set to midnight, so each range starts at the beginning of its first day.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        switch(v.getId()) {
            case R.id.syncsession_ll_week:
                calendar.set(Calendar.DAY_OF_WEEK, 2);
                break;
            case R.id.syncsession_ll_month:
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                break;
            case R.id.syncsession_ll_year:
                calendar.set(Calendar.DAY_OF_YEAR, 1);
                break;
            case R.id.syncsession_ll_all:
                // Epoch zero selects every session.
                calendar.setTimeInMillis(0);
                break;
            default:
                // Clicks from any other view start nothing.
                return;
        }

        startSync(calendar.getTimeInMillis());
    }

    /**
     * Hides the timeframe buttons and shows the progress views.
     * Also creates a new SessionSyncTaskFragment that will do the actual syncing.
     * @param timestamp The timestamp from which the sync should be done.
     */
    private void startSync(long timestamp) {
        timeFrameView.setVisibility(View.GONE);
        progressContainer.setVisibility(View.VISIBLE);

        SessionSyncTaskFragment f = SessionSyncTaskFragment.newInstance(timestamp);
        f.setCallback(this);

        // The tag must match the lookups in onCreateDialog, onCancel and onSyncFinished.
        getFragmentManager().beginTransaction().add(f, "sync-session-task").commit();
    }

    /**
     * Called by the SessionSyncTaskFragment if the sync is done but there are no new sessions to get
     * from the webservice.
     */
    @Override
    public final void showNothingToSync() {
        // Skipped once the activity is gone or finishing; the toast is posted to the UI thread
        // because the caller may not be on it.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), R.string.sync_nothing_to_sync, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public final void onSyncProgress(int current, int max) {
        // Also switches to the progress views when a sync was already running before this dialog
        // instance got the callback.
        timeFrameView.setVisibility(View.GONE);
        progressContainer.setVisibility(View.VISIBLE);

        progressBar.setMax(max);
        progressBar.setProgress(current);
        progressLabelCount.setText(current + "/" + max);
        // Float division gives the percentage, for example 3 of 8 is 37.5, shown as 38%; with
        // current and max both 0 the result is NaN and Math.round gives 0%.
        progressLabelPercent.setText(Math.round(((float)current / max) * 100f) + "%");
    }

    @Override
    public final void onSyncError(int errorCode) {
        switch(errorCode) {
            // Code -500 gets the network-error text; every other code gets the server-error text.
            case -500:
                DradatroDialogs.createMessageDialog(getActivity(), R.string.error_sync_failed_title, R.string.network_error, R.string.ok).show();
                break;
            default:
                DradatroDialogs.createMessageDialog(getActivity(), R.string.error_sync_failed_title, R.string.network_error_server, R.string.ok).show();
                break;
        }
    }

    @Override
    public final void onSyncFinished() {
        //Only finish while still attached to a fragment manager
        if(isDetached() || getFragmentManager() == null) {
            return;
        }
        
        // The state-loss variant lets the dismissal go through even after the host has saved its
        // state.
        dismissAllowingStateLoss();

        //Remove the synctaskfragment
        Fragment syncFragment = getFragmentManager().findFragmentByTag("sync-session-task");
        if(syncFragment != null) {
            getFragmentManager().beginTransaction().remove(syncFragment).commitAllowingStateLoss();
        }

        if(getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
        }
    }
}
