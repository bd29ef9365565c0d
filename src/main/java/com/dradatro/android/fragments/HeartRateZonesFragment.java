/*
 * Shows how a session's heart rate spread over training zones, as a line graph colored by zone and
 * a pie chart of the time share per zone. onCreateView binds the layout to the view model from
 * createViewModel, builds a graph whose colors come from that view model's level thresholds, and
 * registers for trace-loaded events. When the activity is created or a detail trace arrives, the
 * view model is refreshed from createStatistics and the activity's session detail, then the graph
 * is redrawn. The pie chart is filled only while the page is visible to the user, so onResume and
 * onPageSelected retry it after a trace has loaded.
 */
package com.dradatro.android.fragments;

import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradatro.android.common.fragments.base.DradatroPagerFragment;
import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.data.HeartRateZoneStatistics;
import com.dradatro.android.events.EventMethod;
import com.dradatro.android.events.system.DetailTraceLoadedEvent;
import com.dradatro.android.events.system.SessionCompletedEvent;
import com.dradatro.android.fragments.base.DradatroFragment;
import com.dradatro.android.layout.GraphView;
import com.dradatro.android.layout.PieChartElement;
import com.dradatro.android.layout.PieChartView;
import com.dradatro.android.roadbike.pro.R;
import com.dradatro.android.util.GraphViewComputationUtil;
import com.dradatro.android.util.SessionDetailProvider;
import com.dradatro.android.viewmodel.HeartRateZonesViewModel;
import com.dradatro.android.viewmodel.HistoryViewModel;

import gueei.binding.Binder;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply the view model and the zone statistics. The hosting activity must implement
 * SessionDetailProvider, since every refresh casts getActivity() to it.
 */
public abstract class HeartRateZonesFragment
extends DradatroFragment
implements DradatroPagerFragment {
    private View rootView;
    private GraphView heartRateGraph;
    private PieChartView pieChart;
    /**
     * Package-private so the anonymous graph below can read the thresholds; it is null until
     * onCreateView runs, which getLineColor checks before use.
     */
    HeartRateZonesViewModel viewModel;
    /**
     * Makes sure the pie chart is filled at most once per view. It stays false until populateZoneChart has
     * actually drawn the chart, so the chart is retried later.
     */
    private boolean zonesLoaded = false;
    /**
     * Set once the view model has been updated from a trace, and checked before any attempt to
     * fill the pie chart.
     */
    private boolean traceLoaded = false;

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        final int[] zoneColors;
        this.viewModel = this.createViewModel();
        // The inflated view is not attached to viewGroup, because the fragment returns it as its
        // root and the framework attaches it.
        this.rootView = Binder.bindView(this.getActivity(), Binder.inflateView(this.getActivity(), R.layout.fragment_heartrate_zones, viewGroup, false), this.viewModel);
        this.pieChart = (PieChartView)this.rootView.findViewById(R.id.chartfragment_piechart);
        // Reset because each new view has an empty pie chart; a true value left from an earlier
        // view would stop the new chart from being filled.
        this.zonesLoaded = false;
        // Five zone colors from easy to redline, then grey for values outside every zone.
        // getLineColor indexes this array, and populateZoneChart uses the same order for its
        // slices.
        zoneColors = new int[]{this.getResources().getColor(R.color.heart_rate_zone_easy),
                this.getResources().getColor(R.color.heart_rate_zone_fatburning),
                this.getResources().getColor(R.color.heart_rate_zone_aerobic),
                this.getResources().getColor(R.color.heart_rate_zone_anaerobic),
                this.getResources().getColor(R.color.heart_rate_zone_redline),
                this.getResources().getColor(R.color.grey)};
        // The graph takes its line, gradient and label colors from the heart rate value, not from
        // the series.
        this.heartRateGraph = new GraphView(this.getActivity()){
            private final int[] COLORS;
            {
                this.COLORS = zoneColors;
            }

            // Thresholds are read top down, and the first level the value reaches picks the color.
            // With levels 100, 120, 140, 160, 180 and 200, a value of 150 fails 200, 180 and 160
            // and reaches 140, so it gets COLORS[2]; 205 and 95 both get grey, as does any value
            // while level6 is unset.
            public int getLineColor(float value, int series) {
                if (HeartRateZonesFragment.this.viewModel != null && HeartRateZonesFragment.this.viewModel.level6.get() != null && !(value >= HeartRateZonesFragment.this.viewModel.level6.get().intValue())) {
                    if (value >= HeartRateZonesFragment.this.viewModel.level5.get().intValue()) {
                        return this.COLORS[4];
                    }
                    if (value >= HeartRateZonesFragment.this.viewModel.level4.get().intValue()) {
                        return this.COLORS[3];
                    }
                    if (value >= HeartRateZonesFragment.this.viewModel.level3.get().intValue()) {
                        return this.COLORS[2];
                    }
                    if (value >= HeartRateZonesFragment.this.viewModel.level2.get().intValue()) {
                        return this.COLORS[1];
                    }
                    if (value >= HeartRateZonesFragment.this.viewModel.level1.get().intValue()) {
                        return this.COLORS[0];
                    }
                    return this.COLORS[5];
                }
                return this.COLORS[5];
            }

            // The base paint is set up first, then turned into a thick rounded stroke whose color
            // follows the zones from top to bottom of the graph.
            public void preparePaint(Paint paint, int series, int x, int y, float width, float height, float minValue, float maxValue) {
                super.preparePaint(paint, series, x, y, width, height, minValue, maxValue);
                // Rounds the corners between line segments with a radius of 57 pixels, so the
                // trace is drawn as a smooth curve.
                paint.setPathEffect(new CornerPathEffect(57.0f));
                paint.setStrokeWidth(6.0f);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setAntiAlias(true);
                paint.setShadowLayer(1.0f, 0.0f, 1.5f, -16777216);
                // Both ends are set outside the loop so the top and bottom colors come from the
                // exact extremes rather than from a computed sample.
                int[] gradientColors = new int[20];
                gradientColors[0] = this.getLineColor(maxValue, 0);
                gradientColors[gradientColors.length - 1] = this.getLineColor(minValue, 0);
                // The 20 slots sample evenly from maxValue down to minValue. Example: min 60 and
                // max 180 give a step of 120 / 19, so slots 1 to 18 sample 173.7, 167.4, ... 66.3.
                float step = (maxValue - minValue) / (gradientColors.length - 1);
                for (int index = 1; index < gradientColors.length - 1; ++index) {
                    gradientColors[index] = this.getLineColor(maxValue - index * step, 0);
                }
                // The gradient runs vertically from y down to y + height, so the color of maxValue
                // sits at the top. Passing null for positions spaces the 20 colors evenly, and
                // CLAMP repeats the end colors beyond the graph's area.
                paint.setShader(new LinearGradient(0.0f, y, 0.0f, y + height, gradientColors, null, Shader.TileMode.CLAMP));
            }

            // Each label is drawn in the zone color of the value it shows.
            public Paint prepareLabelPaint(int series, Paint paint, int value) {
                paint.setColor(this.getLineColor(value, series));
                return paint;
            }
        };
        ((ViewGroup)this.rootView.findViewById(R.id.chartfragment_graph)).addView(this.heartRateGraph);
        // Registered after the graph exists, since a trace event redraws it.
        this.registerSessionListener();
        return this.rootView;
    }

    protected abstract HeartRateZoneStatistics createStatistics();

    protected abstract HeartRateZonesViewModel createViewModel();

    @Override
    protected final void registerSessionListener() {
        // Subscribes to DetailTraceLoadedEvent under the handler name held by
        // EventMethod.DETAIL_TRACE_LOADED; unregisterSessionListener removes the subscription by
        // event class.
        EventManager.getInstance().registerObserver(this, EventMethod.DETAIL_TRACE_LOADED.getName(), DetailTraceLoadedEvent.class, EventManager.EventMethodCallType.SUPERCLASS);
    }

    @Override
    protected final void unregisterSessionListener() {
        EventManager.getInstance().unregisterObserver(this, DetailTraceLoadedEvent.class);
    }

    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Recomputes the zone figures and thresholds before the graph is drawn, because
        // getLineColor reads the thresholds while painting.
        this.viewModel.update(this.createStatistics(), ((SessionDetailProvider)this.getActivity()).getSessionDetailViewModel());
        this.updateHeartRateGraph();
        // The pie chart is shown before it is filled; when the page is hidden it stays empty until
        // onResume or onPageSelected fills it.
        this.pieChart.setVisibility(View.VISIBLE);
        this.traceLoaded = true;
        // getUserVisibleHint is true only for the pager page the user is on, so the chart is
        // filled when it can be seen.
        if (this.getUserVisibleHint() && this.traceLoaded && !this.zonesLoaded) {
            this.zonesLoaded = this.populateZoneChart();
        }
    }

    /**
     * Same steps as onActivityCreated, for a trace that finishes loading after the fragment is
     * already set up.
     */
    public void onDetailTraceLoaded(DetailTraceLoadedEvent detailTraceLoadedEvent) {
        this.viewModel.update(this.createStatistics(), ((SessionDetailProvider)this.getActivity()).getSessionDetailViewModel());
        this.updateHeartRateGraph();
        this.pieChart.setVisibility(View.VISIBLE);
        this.traceLoaded = true;
        if (this.getUserVisibleHint() && this.traceLoaded && !this.zonesLoaded) {
            this.zonesLoaded = this.populateZoneChart();
        }
    }

    @Override
    public void onPageSelected() {
        // Uses isVisible here, unlike the other callers, which test getUserVisibleHint.
        if (this.isVisible() && this.traceLoaded && !this.zonesLoaded) {
            this.zonesLoaded = this.populateZoneChart();
        }
    }

    protected void onSessionCompleted(SessionCompletedEvent sessionCompletedEvent) {
        super.onSessionCompleted(sessionCompletedEvent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers returning to the screen after a trace loaded while the page was hidden.
        if (this.getUserVisibleHint() && this.traceLoaded && !this.zonesLoaded) {
            this.zonesLoaded = this.populateZoneChart();
        }
    }

    /**
     * Returns true once the slices are set, and false without drawing when the view model is
     * missing, zone1Time is not yet set or the chart is already filled.
     */
    private boolean populateZoneChart() {
        boolean loaded = true;
        if (this.viewModel == null || this.viewModel.zone1Time.get() == null || this.zonesLoaded) {
            loaded = false;
            return loaded;
        }
        List<PieChartElement> arrayList = new ArrayList<PieChartElement>();
        arrayList.add(new PieChartElement(this.getResources().getColor(R.color.heart_rate_zone_easy), 0.0f));
        arrayList.add(new PieChartElement(this.getResources().getColor(R.color.heart_rate_zone_fatburning), 0.0f));
        arrayList.add(new PieChartElement(this.getResources().getColor(R.color.heart_rate_zone_aerobic), 0.0f));
        arrayList.add(new PieChartElement(this.getResources().getColor(R.color.heart_rate_zone_anaerobic), 0.0f));
        arrayList.add(new PieChartElement(this.getResources().getColor(R.color.heart_rate_zone_redline), 0.0f));
        arrayList.add(new PieChartElement(this.getResources().getColor(R.color.grey), 0.0f));
        // All six slices are first set to 0 on a sum of 100, so the values set below are read as
        // percent.
        this.pieChart.setElements(arrayList);
        this.pieChart.setSum(100);
        arrayList = new ArrayList<PieChartElement>();
        // intValue drops any fraction, so if the percentages carry fractions the six slices can
        // add up to less than 100.
        arrayList.add(new PieChartElement(this.getResources().getColor(R.color.heart_rate_zone_easy), this.viewModel.zone1Percentage.get().intValue()));
        arrayList.add(new PieChartElement(this.getResources().getColor(R.color.heart_rate_zone_fatburning), this.viewModel.zone2Percentage.get().intValue()));
        arrayList.add(new PieChartElement(this.getResources().getColor(R.color.heart_rate_zone_aerobic), this.viewModel.zone3Percentage.get().intValue()));
        arrayList.add(new PieChartElement(this.getResources().getColor(R.color.heart_rate_zone_anaerobic), this.viewModel.zone4Percentage.get().intValue()));
        arrayList.add(new PieChartElement(this.getResources().getColor(R.color.heart_rate_zone_redline), this.viewModel.zone5Percentage.get().intValue()));
        arrayList.add(new PieChartElement(this.getResources().getColor(R.color.grey), this.viewModel.zoneOtherPercentage.get().intValue()));
        int index = 0;
        // Sets each slice in list order and redraws the chart once after the last one.
        do {
            if (index >= arrayList.size()) {
                this.pieChart.invalidate();
                return loaded;
            }
            this.pieChart.setValue(index, arrayList.get(index).value, 0L);
            ++index;
        } while (true);
    }

    /**
     * Draws the session's heart rate trace, split into segments over the session duration, as the
     * graph's line.
     */
    private void updateHeartRateGraph() {
        HistoryViewModel.SessionDetailViewModel sessionDetailViewModel = ((SessionDetailProvider)this.getActivity()).getSessionDetailViewModel();
        float[] values = new GraphViewComputationUtil(50).getHeartRateSegments(sessionDetailViewModel.heartRateTrace, sessionDetailViewModel.duration.get().intValue());
        // Series 2 is the only series this fragment sets, and setStyle below uses the same index.
        this.heartRateGraph.setValues(2, values, true);
        this.heartRateGraph.setStyle(2, Paint.Style.STROKE);
        // The x axis spans the whole session duration, in the same units as the duration passed to
        // getHeartRateSegments.
        this.heartRateGraph.setXMax(sessionDetailViewModel.duration.get().intValue());
        this.heartRateGraph.invalidate();
    }

}
