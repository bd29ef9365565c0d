/*
 * Wraps each of the current session view model's three traces in a TraceGraph, which subscribes to
 * the trace and pushes its values into a GraphView. Subscriptions start in onCreateView and end in
 * onDestroyView, so a destroyed view stops getting updates. Selecting the page forces every graph
 * to redraw. The traceGraphs list is the state these lifecycle calls share.
 */
package com.dradatro.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradatro.android.common.fragments.base.DradatroPagerFragment;
import com.dradatro.android.fragments.base.DradatroFragment;
import com.dradatro.android.layout.GraphView;
import com.dradatro.android.roadbike.pro.R;
import com.dradatro.android.viewmodel.DradatroViewModel;
import com.dradatro.android.viewmodel.GraphViewModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import gueei.binding.IObservable;
import gueei.binding.Observer;
import gueei.binding.collections.ArrayListObservable;

/**
 * Pager page with the running session's graphs of speed, altitude and heart rate, redrawn as the
 * session's traces grow.
 */
public class SessionGraphsFragment extends DradatroFragment implements DradatroPagerFragment {

    private GraphViewModel viewModel;
    private final List<TraceGraph> traceGraphs = new ArrayList<TraceGraph>();

    public static SessionGraphsFragment newInstance() {
        return new SessionGraphsFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_session_graphs, container, false);
        this.viewModel = DradatroViewModel.getInstance().getCurrentSessionViewModel().graphViewModel;
        traceGraphs.add(new TraceGraph(viewModel.speedTrace, (GraphView) rootView.findViewById(R.id.fragment_session_graphs_speed)));
        traceGraphs.add(new TraceGraph(viewModel.altitudeTrace, (GraphView) rootView.findViewById(R.id.fragment_session_graphs_altitude)));
        traceGraphs.add(new TraceGraph(viewModel.heartRateTrace, (GraphView) rootView.findViewById(R.id.fragment_session_graphs_heart_rate)));
        initAdSpace(rootView);
        registerSessionListener();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        for (TraceGraph traceGraph : traceGraphs) {
            // Unsubscribing before the list is cleared stops the traces from posting redraws to
            // views that are gone.
            traceGraph.trace.unsubscribe(traceGraph);
        }
        traceGraphs.clear();
        super.onDestroyView();
    }

    @Override
    public void onPageSelected() {
        for (TraceGraph traceGraph : traceGraphs) {
            traceGraph.update();
        }
    }

    /**
     * Keeps one graph drawing one trace. The trace may grow on the session's thread, so the graph
     * is redrawn on the main thread.
     */
    private static final class TraceGraph implements Observer, Runnable {

        final ArrayListObservable<Float> trace;
        final GraphView graph;

        TraceGraph(ArrayListObservable<Float> trace, GraphView graph) {
            this.trace = trace;
            this.graph = graph;
            // Draws the values already in the trace before subscribing, so the graph is not empty
            // until the first change.
            update();
            trace.subscribe(this);
        }

        @Override
        public void onPropertyChanged(IObservable<?> prop, Collection<Object> initiators) {
            // Only schedules this Runnable on the view's thread; the values are read later in run,
            // so several changes before it runs are all drawn from the newest copy.
            graph.post(this);
        }

        @Override
        public void run() {
            update();
        }

        void update() {
            // Copying first means a concurrent add can't change the size while the array is
            // filled; null entries become 0, so [3.2, null, 4.0] is drawn as [3.2, 0, 4.0].
            List<Float> copy = new ArrayList<Float>(trace);
            float[] values = new float[copy.size()];
            for (int i = 0; i < values.length; i++) {
                Float value = copy.get(i);
                values[i] = value != null ? value : 0f;
            }
            graph.setValues(0, values, true);
        }
    }
}
