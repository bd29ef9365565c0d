/*
 * Copies a newly received settings object into the app settings held by the shared view model
 * whenever the inherited settings utility reports an update. Each value lands in one observable
 * field, covering GPS accuracy and timeouts, filter factors, the elevation service, live tracking,
 * heart-rate dongle noise, gradient flat-zone borders, the weather cache and auto pause. The
 * auto-pause block is optional, and each of its three values is copied only when present.
 */
package com.dradatro.android.util;

import at.dradatro.server.comm.resources.data.settings.AppSettings;

import com.dradatro.android.common.util.AppSettingsUtil;
import com.dradatro.android.viewmodel.DradatroAppSettings;
import com.dradatro.android.viewmodel.DradatroViewModel;

public class DradatroAppSettingsUtil extends AppSettingsUtil {
    @Override
    protected final void onSettingsUpdated(AppSettings settings) {
        DradatroAppSettings dradatroAppSettings = DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings();
        // These fields are overwritten on every update. Primitive getters are boxed with valueOf
        // to match the observable types, while the other getters are passed straight through.
        dradatroAppSettings.elevationServiceRefreshRate.set(settings.getElevationServiceRefreshRate());
        dradatroAppSettings.goodGpsAccuracy.set(settings.getGoodGpsAccuracy());
        dradatroAppSettings.gpsLostTimeout.set(Integer.valueOf(settings.getGpsLostTimeout()));
        dradatroAppSettings.maxAverageFilterDistanceFactor.set(Float.valueOf(settings.getMaxAverageFilterDistanceFactor()));
        dradatroAppSettings.maxGeoImageSize.set(Integer.valueOf(settings.getMaxGeoImageSize()));
        dradatroAppSettings.gpsMaxPositionAge.set(Integer.valueOf(settings.getMaxGpsPositionAge()));
        dradatroAppSettings.liveTrackingMaxLocations.set(settings.getLiveTracking().getMaxNumberOfLocations());
        dradatroAppSettings.maxValidGpsAccuracy.set(Integer.valueOf(settings.getMaxValidGpsAccuracy()));
        dradatroAppSettings.speedFilterForInvalidAcceleration.set(Float.valueOf(settings.getSpeedFilterForInvalidAcceleration()));
        dradatroAppSettings.liveTrackingUpdateIntervall.set(settings.getLiveTracking().getUpdateInterval());
        dradatroAppSettings.useDradatroElevationService.set(settings.isUseDradatroElevationService());
        dradatroAppSettings.hrmDongleNoiseThreshold.set(settings.getHrmDongleNoiseThreshold());
        dradatroAppSettings.gradientFlatZoneBorderHigh.set(settings.getFlatGradientZoneBorderHigh());
        dradatroAppSettings.gradientFlatZoneBorderLow.set(settings.getFlatGradientZoneBorderLow());
        dradatroAppSettings.weatherTimeOut.set(settings.getWeatherCacheTimeout());
        dradatroAppSettings.goodGpsModuleQuality.set(settings.getGoodGpsModuleQuality());
        dradatroAppSettings.elevationServiceCanyonThreshold.set(settings.getElevationServiceCanyonThreshold());
        // A missing auto-pause section, or a null value inside it, leaves the matching local
        // setting as it was instead of clearing it.
        if (settings.getAutoPause() != null) {
            if (settings.getAutoPause().getMinGpsAccuracyEnter() != null) {
                dradatroAppSettings.autoPauseAccuracyEnter.set(settings.getAutoPause().getMinGpsAccuracyEnter());
            }
            if (settings.getAutoPause().getMinGpsAccuracyExit() != null) {
                dradatroAppSettings.autoPauseAccuracyExit.set(settings.getAutoPause().getMinGpsAccuracyExit());
            }
            if (settings.getAutoPause().getAllowed() != null) {
                dradatroAppSettings.autoPauseAllowed.set(settings.getAutoPause().getAllowed());
            }
        }
    }
}
