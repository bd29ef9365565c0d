/*
 * Binds eight child views, looked up by resource id, into the fields of a
 * SessionSyncDialogFragment. It also clears those bindings. inject looks up each id through the
 * given finder in a fixed order: the timeframe chooser, the progress container, the progress bar
 * and its two labels, then the week, month and year range labels. It assigns each found view to
 * the matching protected field of the target, which this class can set because it is in the same
 * package. The dialog fragment reads these fields right after its Views.inject call in
 * onCreateDialog, so inject must finish before any of them is used. reset is the reverse step and
 * leaves every field null.
 */
package com.dradatro.android.fragments.bolt;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Views;

import com.dradatro.android.roadbike.pro.R;

public class SessionSyncDialogFragment$$ViewInjector {
    /**
     * Binds the views of {@code source} found by {@code finder} to the fields of {@code target}.
     * Throws if a required view is missing.
     */
    public static void inject(final Views.Finder finder, final SessionSyncDialogFragment target, Object source) {
        // One local is reused for every lookup. Each result is null-checked and assigned before
        // the next lookup overwrites it.
        View view;

        // timeFrameView and progressContainer are kept as plain View, so any view type with these
        // ids is accepted.
        view = finder.findById(source, R.id.fragment_sync_session_timeframe_selection);
        if (view == null) {
            // Every binding is required: the first missing view aborts inject, and the fields
            // bound before it keep their values.
            throw new IllegalStateException("Required view with id '2131427999' for field 'timeFrameView' was not found. If this field binding is optional add '@Optional'.");
        }
        target.timeFrameView = view;

        view = finder.findById(source, R.id.fragment_sync_session_progress);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131427995' for field 'progressContainer' was not found. If this field binding is optional add '@Optional'.");
        }
        target.progressContainer = view;

        // The cast happens after the null check. A view with this id that is not a ProgressBar
        // fails with ClassCastException rather than IllegalStateException.
        view = finder.findById(source, R.id.fragment_sync_session_progress_progressbar);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131427996' for field 'progressBar' was not found. If this field binding is optional add '@Optional'.");
        }
        target.progressBar = (ProgressBar) view;

        // The count and percent labels are filled by onSyncProgress, for example with "3/4" and
        // "75%".
        view = finder.findById(source, R.id.fragment_sync_session_progress_label_count);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131427997' for field 'progressLabelCount' was not found. If this field binding is optional add '@Optional'.");
        }
        target.progressLabelCount = (TextView) view;

        view = finder.findById(source, R.id.fragment_sync_session_progress_label_percent);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131427998' for field 'progressLabelPercent' was not found. If this field binding is optional add '@Optional'.");
        }
        target.progressLabelPercent = (TextView) view;

        // The week, month and year labels receive the date ranges that onCreateDialog computes for
        // each sync choice.
        view = finder.findById(source, R.id.fragment_sync_session_txt_week_desc);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131428001' for field 'weekTextView' was not found. If this field binding is optional add '@Optional'.");
        }
        target.weekTextView = (TextView) view;

        view = finder.findById(source, R.id.fragment_sync_session_txt_month_desc);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131428003' for field 'monthTextView' was not found. If this field binding is optional add '@Optional'.");
        }
        target.monthTextView = (TextView) view;

        view = finder.findById(source, R.id.fragment_sync_session_txt_year_desc);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131428005' for field 'yearTextView' was not found. If this field binding is optional add '@Optional'.");
        }
        target.yearTextView = (TextView) view;
    }

    /**
     * Sets all eight fields to null so the fragment no longer holds its views. Any dialog code
     * that touches them after this would hit a null reference.
     */
    public static void reset(final SessionSyncDialogFragment target) {
        target.timeFrameView = null;
        target.progressContainer = null;
        target.progressBar = null;
        target.progressLabelCount = null;
        target.progressLabelPercent = null;
        target.weekTextView = null;
        target.monthTextView = null;
        target.yearTextView = null;
    }
}
