/*
 * Looks up four TextViews of the session summary layout by resource id through the given finder
 * and stores them in the fragment's fields, failing at once if any is absent. reset clears the
 * same four fields. inject has to run after the layout is inflated and before the fragment reads
 * the fields, and the two methods work as a pair over one view lifetime.
 */
package com.dradatro.android.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Views;

import com.dradatro.android.roadbike.pro.R;

/**
 * Binds and releases the views of {@link com.dradatro.android.fragments.SessionSummaryFragment}.
 */
    public class SessionSummaryFragment$$ViewInjector {
        /**
         * The source object is handed unchanged to the finder for every lookup. Lookups run in
         * field order, so a missing view throws before any later field is assigned, while the
         * earlier fields stay set.
         */
        public static void inject(Views.Finder injector, SessionSummaryFragment receiver, Object source) {
            View durationView = injector.findById(source, com.dradatro.android.roadbike.pro.R.id.fragment_session_summary_duration);
            if (null == durationView) {
                throw new IllegalStateException("Required view with id '2131427916' for field 'sumDurationTextView' was not found. If this field binding is optional add '@Optional'.");
            } else {
                // The cast throws ClassCastException if the view with this id in the layout is not
                // a TextView or a subclass of it.
                receiver.sumDurationTextView = (android.widget.TextView)durationView;
            }
            View distanceView = injector.findById(source, com.dradatro.android.roadbike.pro.R.id.fragment_session_summary_distance);
            if (null == distanceView) {
                throw new IllegalStateException("Required view with id '2131427915' for field 'sumDistanceTextView' was not found. If this field binding is optional add '@Optional'.");
            } else {
                receiver.sumDistanceTextView = (android.widget.TextView)distanceView;
            }
            // The calories view gets the same required check; the error message names the field it
            // would have filled.
            View caloriesView = injector.findById(source, com.dradatro.android.roadbike.pro.R.id.fragment_session_summary_calories);
            if (null == caloriesView) {
                throw new IllegalStateException("Required view with id '2131427917' for field 'sumCaloriesTextView' was not found. If this field binding is optional add '@Optional'.");
            } else {
                receiver.sumCaloriesTextView = (android.widget.TextView)caloriesView;
            }
            View distanceLabelView = injector.findById(source, com.dradatro.android.roadbike.pro.R.id.fragment_session_summary_distance_label);
            if (null == distanceLabelView) {
                throw new IllegalStateException("Required view with id '2131427918' for field 'distanceLabelTextView' was not found. If this field binding is optional add '@Optional'.");
            } else {
                receiver.distanceLabelTextView = (android.widget.TextView)distanceLabelView;
            }
        }
    
        /**
         * After this runs, any fragment code that touches these fields without injecting again
         * fails with a NullPointerException.
         */
        public static void reset(SessionSummaryFragment target) {
            target.sumDurationTextView = null;
            target.sumDistanceTextView = null;
            target.sumCaloriesTextView = null;
            target.distanceLabelTextView = null;
        }
    }
