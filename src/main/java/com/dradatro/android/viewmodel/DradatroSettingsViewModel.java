/*
 * Groups the road bike app's settings. The constructor puts the app's own subclasses into the
 * inherited general, app and voice-feedback slots, and the overriding getters cast them back so
 * callers reach the subclasses' members directly. The heart-rate connectivity, live tracking and
 * watch settings are final fields, one instance each, made with this object.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.common.viewmodel.SettingsViewModel;

/**
 * The road bike app's settings.
 */
public class DradatroSettingsViewModel extends SettingsViewModel {

    public DradatroSettingsViewModel() {
        this.generalSettings = new DradatroGeneralSettings();
        this.appSettings = new DradatroAppSettings();
        this.voiceFeedbackSettings = new DradatroVoiceFeedbackSettings();
    }

    @Override
    public DradatroAppSettings getAppSettings() {
        // The cast holds because the constructor stores a DradatroAppSettings here; storing any
        // other type in this field would make this getter throw ClassCastException.
        return (DradatroAppSettings) appSettings;
    }

    private final HeartRateConnectivitySettings heartRateSettings = new HeartRateConnectivitySettings();

    public HeartRateConnectivitySettings getHeartRateSettings() {
        return heartRateSettings;
    }

    private final LiveTrackingSettings liveTrackingSettings = new LiveTrackingSettings();

    public LiveTrackingSettings getLiveTrackingSettings() {
        return liveTrackingSettings;
    }

    private final WatchSettingsViewModel watchSettingsViewModel = new WatchSettingsViewModel();

    public WatchSettingsViewModel getWatchSettingsViewModel() {
        return watchSettingsViewModel;
    }

    @Override
    public DradatroGeneralSettings getGeneralSettings() {
        return (DradatroGeneralSettings) generalSettings;
    }

    public DradatroVoiceFeedbackSettings getVoiceFeedbackSettings() {
        return (DradatroVoiceFeedbackSettings) voiceFeedbackSettings;
    }
}
