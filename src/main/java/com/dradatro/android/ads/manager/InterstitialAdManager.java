/*
 * Loads one interstitial ad by trying the providers set up for the user's network country, in list
 * order. Subclasses build the map from country code to provider list. showAd resets the position
 * in that list and wraps the caller's callback, and each failed load advances the shared
 * providerIndex and calls requestAd again, until a provider loads or the list runs out.
 */
package com.dradatro.android.ads.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dradatro.android.ads.provider.interstitial.InterstitialAdProvider;

import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public abstract class InterstitialAdManager {
    protected final Map<String, List<InterstitialAdProvider>> providersByCountry;
    /**
     * Position in the current provider list; it is shared across retries and reset by each showAd.
     */
    int providerIndex = 0;

    public InterstitialAdManager(Context context) {
        this.providersByCountry = createProviderMap(context);
    }

    protected abstract Map<String, List<InterstitialAdProvider>> createProviderMap(Context context);

    public final synchronized void showAd(final Activity activity, final Callback callback) {
        Callback wrapper = new Callback() {
            @Override
            public final void onLoaded(InterstitialAdProvider ad) {
                callback.onLoaded(ad);
            }

            @Override
            public final void onFailed(int reason, String cause, Exception exception) {
                // -200 means the list is used up and is passed to the caller as -101, while any
                // other failure moves on to the next provider. With two providers that both fail,
                // the index goes 0, 1, 2, then tryProviders finds none left and the caller gets
                // -101.
                if (reason == -200) {
                    callback.onFailed(-101, cause, exception);
                } else {
                    providerIndex++;
                    requestAd(activity, this);
                }
            }
        };
        providerIndex = 0;
        requestAd(activity, wrapper);
    }

    final void requestAd(Activity activity, Callback wrapper) {
        String country = ((TelephonyManager) activity
                .getSystemService(Context.TELEPHONY_SERVICE))
                .getNetworkCountryIso();
        Log.d("InterstitialAdManager", "User country: " + country);

        // An exact country match wins over the "*" entry; if neither exists, no provider is tried
        // and no callback fires.
        if (this.providersByCountry.containsKey(country)) {
            tryProviders(this.providersByCountry.get(country), activity, wrapper);
        } else if (this.providersByCountry.containsKey("*")) {
            tryProviders(this.providersByCountry.get("*"), activity, wrapper);
        }
    }

    private void tryProviders(List<? extends InterstitialAdProvider> providers, Activity activity, Callback wrapper) {
        for (int index = providerIndex; index < providers.size(); ++index) {
            InterstitialAdProvider provider = providers.get(index);
            // On an SDK below 8 no provider loads, and the loop falls through to the used-up-list
            // failure.
            if (8 <= Build.VERSION.SDK_INT) {
                // Records where this load started, so that a failure resumes at the next provider.
                providerIndex = index;
                provider.loadAd(activity, wrapper);
                return;
            }
        }
        wrapper.onFailed(-200, "no more providers", new Exception("no more providers"));
    }

    public interface Callback {
        void onLoaded(InterstitialAdProvider interstitialAd);

        void onFailed(int reason, String cause, Exception exception);
    }
}
