/*
 * Fetches app settings from the web service on a new background thread and copies them into the
 * settings view model. Each call to fetchAppSettings starts its own thread named AppSettingsUtil,
 * which calls Webservice.getAppSettings with a request built by WebserviceDataWrapper. On success
 * with an AppSettings response, the values are written to the view model's AppSettings and then
 * passed to onSettingsUpdated. Errors and responses of other types change nothing.
 */
package com.dradatro.android.common.util;

import at.dradatro.server.comm.resources.data.settings.AppSettings;

import com.dradatro.android.common.util.net.WebserviceDataWrapper;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.webservice.Webservice;
import com.dradatro.android.webservice.callbacks.NetworkListener;

public class AppSettingsUtil {

    public final void fetchAppSettings() {

        // No reference to the thread is kept, so a fetch once started cannot be joined or stopped
        // from this class.
        Thread setupSettings = new Thread(new Runnable() {
            public void run() {

                Webservice.getAppSettings(WebserviceDataWrapper.createAppSettingsHelper(),
                                new NetworkListener() {

                                    @Override
                                    public void onSuccess(int actionTag,
                                                    Object response) {
                                        // A response of any other type is dropped without notice,
                                        // the same as an error.
                                        if (response != null && response instanceof AppSettings) {
                                            // Written out in full because the imported AppSettings
                                            // name already refers to the server response type;
                                            // this one is the view model's store.
                                            final com.dradatro.android.common.viewmodel.AppSettings settings = ViewModel
                                                            .getInstance()
                                                            .getSettingsViewModel()
                                                            .getAppSettings();

                                            AppSettings appSettings = (AppSettings) response;
                                            // adRequestInterval and allowAppRating are always
                                            // overwritten, while the four optional fields are
                                            // copied only when non-null, so a missing value keeps
                                            // the setting stored before.
                                            settings.adRequestInterval.set(appSettings
                                                            .getAdRequestInterval());

                                            if (appSettings
                                                            .getUpsellingAdFrequencySessionCompleted() != null) {
                                                settings.upsellingAdFrequencySessionCompleted
                                                                .set(appSettings
                                                                                .getUpsellingAdFrequencySessionCompleted());
                                            }

                                            if (appSettings
                                                            .getEnableCrossPromoScreen() != null) {
                                                settings.enableCrossPromoScreen
                                                                .set(appSettings
                                                                                .getEnableCrossPromoScreen());
                                            }

                                            if (appSettings
                                                            .getLoginRequiredForPromoCode() != null) {
                                                settings.loginRequiredForPromoCode
                                                                .set(appSettings
                                                                                .getLoginRequiredForPromoCode());
                                            }

                                            if (appSettings
                                                            .getEnableCompuware() != null) {
                                                settings.isCompuwareTrackingEnabled
                                                                .set(appSettings
                                                                                .getEnableCompuware());
                                            }

                                            settings.allowAppRating
                                                            .set(appSettings
                                                                            .getShowRateDialog());

                                            // Called only after every field is stored, so an
                                            // override reads the updated view model.
                                            onSettingsUpdated(appSettings);
                                        }
                                    }

                                    @Override
                                    public void onError(int actionTag,
                                                    Exception exception, String disclaimerText) {

                                    }
                                });
            }
        }, "AppSettingsUtil");
        setupSettings.start();
    }

    /**
     * Does nothing by default; a subclass overrides it to act on a fresh settings response, on
     * whatever thread the success callback runs.
     */
    protected void onSettingsUpdated(AppSettings appSettings) {
    }

}
