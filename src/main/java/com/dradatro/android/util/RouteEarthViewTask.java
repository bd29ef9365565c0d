/*
 * Exports a route as a KML file in the cache directory, which the base task then opens or reports
 * as failed. In the background it names the file after the route's internal id. It then computes
 * splits over the GPS trace at 1000 or 1609 depending on the metric setting, and writes the trace
 * with those splits.
 */
package com.dradatro.android.util;

import android.support.v4.app.FragmentActivity;

import com.dradatro.android.activities.base.DradatroFragmentActivity;
import com.dradatro.android.routes.RouteSplitCalculator;
import com.dradatro.android.util.kml.KmlUtil;
import com.dradatro.android.viewmodel.RouteViewModel;
import com.dradatro.android.viewmodel.DradatroViewModel;

public class RouteEarthViewTask extends EarthViewTask<RouteViewModel> {
    private DradatroFragmentActivity activity;

    @Override
    final FragmentActivity getActivity() {
        return this.activity;
    }

    @Override
    protected Boolean doInBackground(RouteViewModel... params) {
        return exportKml(params);
    }

    private Boolean exportKml(RouteViewModel... params) {
        Boolean exportSuccessful;
        try {
            // Only the first view model passed to execute is exported.
            RouteViewModel routeViewModel = params[0];
            // An internal id of 42 gives the name "route-42.kml".
            setFileName("route-" + String.valueOf(routeViewModel.internalId.get()) + ".kml");
            RouteSplitTableViewModel routeSplitTableViewModel = new RouteSplitTableViewModel();
            // 1609 is roughly a mile in metres, so non-metric users get splits per mile instead of
            // per kilometre.
            new RouteSplitCalculator(routeSplitTableViewModel, !DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings().isMetric() ? 1609 : 1000).calculate(routeViewModel.gpsTrace);
            exportSuccessful = KmlUtil.writeKmlFile(this.activity, "Route", "", 10, getFile(), routeViewModel.gpsTrace, routeSplitTableViewModel.splits);
        } catch (Exception e) {
            Exception exception = e;
            exception.printStackTrace();
            exportSuccessful = Boolean.valueOf(false);
        }
        return exportSuccessful;
    }

    public RouteEarthViewTask(DradatroFragmentActivity activity) {
        super(activity);
        this.activity = activity;
    }
}
