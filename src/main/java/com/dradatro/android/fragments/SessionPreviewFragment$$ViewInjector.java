/*
 * Binds every view field of a SessionPreviewFragment to its child view in an inflated layout, and
 * clears those fields again. inject looks up each layout id through the Finder in a fixed order,
 * casts the found view to the field's type and stores it on the target. A missing id stops the
 * binding at once with an IllegalStateException. reset sets the same twenty fields back to null,
 * so the fragment holds no views after its view tree is gone.
 */
package com.dradatro.android.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Views;

import com.dradatro.android.layout.GradientView;
import com.dradatro.android.roadbike.pro.R;

/**
 * Holds no state; both methods are static and act only on the fragment passed in.
 */
public class SessionPreviewFragment$$ViewInjector
{
    /**
     * Called from SessionPreviewFragment.onCreateView with the inflated root as source, before any
     * listener is set on these fields. Every binding is required: none is skipped when its view is
     * absent. Because the lookups run in order and throw on the first miss, a failure leaves the
     * earlier fields assigned and the later ones untouched. A view whose class does not match the
     * field's cast fails with a ClassCastException instead.
     */
    public static void inject(Views.Finder finder, final SessionPreviewFragment target, Object source)
    {
        // One local is reused for every lookup; each value is checked and assigned before the next
        // lookup overwrites it.
        View view;
        // The first lookup; the message below uses the raw integer id, so a failure names the
        // number rather than the resource name.
        view = finder.findById(source, R.id.fragment_session_preview_snapshot);
        if (view == null)
        {
            throw new IllegalStateException("Required view with id '" + R.id.fragment_session_preview_snapshot + "' for field 'snapshot' was not found. If this field binding is optional add '@Optional'.");
        }
        else
        {
            // The snapshot image is shown in place of the map while the map fragment is hidden.
            target.snapshotView = (ImageView) view;
        }
        view = finder.findById(source, R.id.fragment_session_preview_header);
        if (view == null)
        {
            throw new IllegalStateException("Required view with id '" + R.id.fragment_session_preview_header + "' for field 'headerView' was not found. If this field binding is optional add '@Optional'.");
        }
        else
        {
            // Header and footer are kept as plain View because the fragment only measures and
            // animates them, with no type-specific calls.
            target.headerView = view;
        }
        view = finder.findById(source, R.id.fragment_session_preview_date);
        if (view == null)
        {
            throw new IllegalStateException("Required view with id '" + R.id.fragment_session_preview_date + "' for field 'date' was not found. If this field binding is optional add '@Optional'.");
        }
        else
        {
            target.dateView = (TextView) view;
        }
        // Each action button is bound as ImageView, so the layout element for it must be an
        // ImageView or a subclass.
        view = finder.findById(source, R.id.fragment_session_preview_action_earthview);
        if (view == null)
        {
            throw new IllegalStateException("Required view with id '" + R.id.fragment_session_preview_action_earthview + "' for field 'actionEarthView' was not found. If this field binding is optional add '@Optional'.");
        }
        else
        {
            target.actionEarthView = (ImageView) view;
        }
        view = finder.findById(source, R.id.fragment_session_preview_action_share);
        if (view == null)
        {
            throw new IllegalStateException("Required view with id '" + R.id.fragment_session_preview_action_share + "' for field 'actionShare' was not found. If this field binding is optional add '@Optional'.");
        }
        else
        {
            target.actionShareView = (ImageView) view;
        }
        view = finder.findById(source, R.id.fragment_session_preview_footer);
        if (view == null)
        {
            throw new IllegalStateException("Required view with id '" + R.id.fragment_session_preview_footer + "' for field 'footerView' was not found. If this field binding is optional add '@Optional'.");
        }
        else
        {
            target.footerView = view;
        }
        view = finder.findById(source, R.id.fragment_session_preview_sporttype);
        if (view == null)
        {
            throw new IllegalStateException("Required view with id '" + R.id.fragment_session_preview_sporttype + "' for field 'sportType' was not found. If this field binding is optional add '@Optional'.");
        }
        else
        {
            target.sportTypeView = (ImageView) view;
        }
        view = finder.findById(source, R.id.fragment_session_preview_stats);
        if (view == null)
        {
            throw new IllegalStateException("Required view with id '" + R.id.fragment_session_preview_stats + "' for field 'stats' was not found. If this field binding is optional add '@Optional'.");
        }
        else
        {
            target.statsView = (TextView) view;
        }
        view = finder.findById(source, R.id.fragment_session_preview_workout);
        if (view == null)
        {
            throw new IllegalStateException("Required view with id '" + R.id.fragment_session_preview_workout + "' for field 'workout' was not found. If this field binding is optional add '@Optional'.");
        }
        else
        {
            target.workoutView = (TextView) view;
        }
        // The actions container is stored as a plain View; the fragment slides it as a whole,
        // while the buttons inside it are bound one by one below.
        view = finder.findById(source, R.id.fragment_session_preview_actions);
        if (view == null)
        {
            throw new IllegalStateException("Required view with id '" + R.id.fragment_session_preview_actions + "' for field 'actions' was not found. If this field binding is optional add '@Optional'.");
        }
        else
        {
            target.actionsView = view;
        }
        view = finder.findById(source, R.id.fragment_session_preview_action_map_type);
        if (view == null)
        {
            throw new IllegalStateException("Required view with id '" + R.id.fragment_session_preview_action_map_type + "' for field 'actionMapType' was not found. If this field binding is optional add '@Optional'.");
        }
        else
        {
            target.actionMapTypeView = (ImageView) view;
        }
        view = finder.findById(source, R.id.fragment_session_preview_action_colored_trace);
        if (view == null)
        {
            throw new IllegalStateException("Required view with id '" + R.id.fragment_session_preview_action_colored_trace + "' for field 'actionColoredTrace' was not found. If this field binding is optional add '@Optional'.");
        }
        else
        {
            target.actionColoredTraceView = (ImageView) view;
        }
        view = finder.findById(source, R.id.fragment_session_preview_action_distance_marker);
        if (view == null)
        {
            throw new IllegalStateException("Required view with id '" + R.id.fragment_session_preview_action_distance_marker + "' for field 'actionDistanceMarker' was not found. If this field binding is optional add '@Optional'.");
        }
        else
        {
            target.actionDistanceMarkerView = (ImageView) view;
        }
        view = finder.findById(source, R.id.fragment_session_preview_action_fit_to_trace);
        if (view == null)
        {
            throw new IllegalStateException("Required view with id '" + R.id.fragment_session_preview_action_fit_to_trace + "' for field 'actionFitToTrace' was not found. If this field binding is optional add '@Optional'.");
        }
        else
        {
            target.actionFitToTraceView = (ImageView) view;
        }
        view = finder.findById(source, R.id.fragment_session_preview_action_expand);
        if (view == null)
        {
            throw new IllegalStateException("Required view with id '" + R.id.fragment_session_preview_action_expand + "' for field 'actionExpand' was not found. If this field binding is optional add '@Optional'.");
        }
        else
        {
            target.actionExpandView = (ImageView) view;
        }
        // The legend container is a plain View whose visibility the fragment toggles; its label,
        // range texts and gradient are bound separately below.
        view = finder.findById(source, R.id.fragment_session_preview_colored_trace_legend);
        if (view == null)
        {
            throw new IllegalStateException("Required view with id '" + R.id.fragment_session_preview_colored_trace_legend + "' for field 'coloredTraceLegend' was not found. If this field binding is optional add '@Optional'.");
        }
        else
        {
            target.coloredTraceLegendView = view;
        }
        view = finder.findById(source, R.id.fragment_session_preview_colored_trace_value_from);
        if (view == null)
        {
            throw new IllegalStateException("Required view with id '" + R.id.fragment_session_preview_colored_trace_value_from + "' for field 'coloredTraceValueFrom' was not found. If this field binding is optional add '@Optional'.");
        }
        else
        {
            target.coloredTraceValueFromView = (TextView) view;
        }
        view = finder.findById(source, R.id.fragment_session_preview_colored_trace_label);
        if (view == null)
        {
            throw new IllegalStateException("Required view with id '" + R.id.fragment_session_preview_colored_trace_label + "' for field 'coloredTraceLabel' was not found. If this field binding is optional add '@Optional'.");
        }
        else
        {
            target.coloredTraceLabelView = (TextView) view;
        }
        view = finder.findById(source, R.id.fragment_session_preview_colored_trace_value_to);
        if (view == null)
        {
            throw new IllegalStateException("Required view with id '" + R.id.fragment_session_preview_colored_trace_value_to + "' for field 'coloredTraceValueTo' was not found. If this field binding is optional add '@Optional'.");
        }
        else
        {
            target.coloredTraceValueToView = (TextView) view;
        }
        // The last binding needs the app's own GradientView class, which receives the colour list
        // for the legend.
        view = finder.findById(source, R.id.fragment_session_preview_colored_trace_gradient);
        if (view == null)
        {
            throw new IllegalStateException("Required view with id '" + R.id.fragment_session_preview_colored_trace_gradient + "' for field 'coloredTraceGradient' was not found. If this field binding is optional add '@Optional'.");
        }
        else
        {
            target.coloredTraceGradientView = (GradientView) view;
        }
    }

    /**
     * Counterpart of inject: clears all twenty bound fields, in the same order, so the fragment
     * drops its references to a discarded view tree. It does not touch listeners, animators or
     * runnables that may still hold these views.
     */
    public static void reset(SessionPreviewFragment target)
    {
        target.snapshotView = null;
        target.headerView = null;
        target.dateView = null;
        target.actionEarthView = null;
        target.actionShareView = null;
        target.footerView = null;
        target.sportTypeView = null;
        target.statsView = null;
        target.workoutView = null;
        target.actionsView = null;
        target.actionMapTypeView = null;
        target.actionColoredTraceView = null;
        target.actionDistanceMarkerView = null;
        target.actionFitToTraceView = null;
        target.actionExpandView = null;
        target.coloredTraceLegendView = null;
        target.coloredTraceValueFromView = null;
        target.coloredTraceLabelView = null;
        target.coloredTraceValueToView = null;
        target.coloredTraceGradientView = null;
    }

}
