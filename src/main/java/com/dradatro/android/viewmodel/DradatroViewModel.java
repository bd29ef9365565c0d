package com.dradatro.android.viewmodel;

import android.app.Activity;
import android.content.Context;

import com.dradatro.android.common.viewmodel.ViewModel;

/**
 * The road bike app's view model; it is the ViewModel singleton.
 */
public class DradatroViewModel extends ViewModel {

    private DradatroViewModel(Context context) {
        setApplicationContext(context);
        this.settingsViewModel = new DradatroSettingsViewModel();
    }

    /**
     * Makes a new view model the singleton; called once per start of the app.
     */
    public static void initialize(Context context) {
        instance = new DradatroViewModel(context);
    }

    public static DradatroViewModel getInstance() {
        return (DradatroViewModel) ViewModel.getInstance();
    }

    @Override
    public DradatroSettingsViewModel getSettingsViewModel() {
        return (DradatroSettingsViewModel) settingsViewModel;
    }

    private GoProViewModel goProViewModel;

    /**
     * Makes a new view model of the pro-features page for the given activity, replacing the
     * previous one.
     */
    public void createGoProViewModel(Activity activity) {
        this.goProViewModel = new GoProViewModel(activity);
    }

    public GoProViewModel getGoProViewModel() {
        return goProViewModel;
    }

    private CurrentSessionViewModel currentSessionViewModel;

    /**
     * The session being recorded; made when first asked for.
     */
    public CurrentSessionViewModel getCurrentSessionViewModel() {
        if (currentSessionViewModel == null) {
            currentSessionViewModel = new CurrentSessionViewModel();
        }
        return currentSessionViewModel;
    }

    /**
     * The session view model if one has been made, else null.
     */
    public CurrentSessionViewModel getExistingCurrentSessionViewModel() {
        return currentSessionViewModel;
    }

    private RemoteControlViewModel remoteControlViewModel;

    /**
     * The smartwatch remote control; made when first asked for.
     */
    public synchronized RemoteControlViewModel getRemoteControlViewModel() {
        if (remoteControlViewModel == null) {
            remoteControlViewModel = new RemoteControlViewModel();
        }
        return remoteControlViewModel;
    }
}
