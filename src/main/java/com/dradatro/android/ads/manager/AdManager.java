package com.dradatro.android.ads.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ViewGroup;

import com.dradatro.android.ads.AdProviderListener;
import com.dradatro.android.ads.provider.banner.AdProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows banner ads in a container. The providers are chosen by the network country code, or taken
 * from the "*" list when the country has none; on a failure the next provider of the list is tried.
 */
@SuppressLint("NewApi")
public abstract class AdManager implements AdProviderListener {

    protected final Context context;
    protected final Map<String, List<AdProvider>> adProviderMap;
    private final ViewGroup container;
    /**
     * Position of the next provider to try; each failure moves it on.
     */
    private int index = 0;

    /**
     * @param container the view the ads are added to.
     */
    public AdManager(ViewGroup container, Context context) {
        this.container = container;
        this.context = context;
        // Called before any subclass fields are set; subclasses that need them fill the map again.
        this.adProviderMap = new HashMap<String, List<AdProvider>>(getProviders());
    }

    protected abstract Map<String, List<AdProvider>> getProviders();

    /**
     * Loads an ad from the first provider, from the current position on, that the device's SDK
     * supports. Nothing is loaded when no list fits or the list is used up.
     */
    public final synchronized void loadAd() {
        List<AdProvider> providers = getCurrentProviders();
        if (providers == null) {
            return;
        }
        for (int i = index; i < providers.size(); i++) {
            AdProvider provider = providers.get(i);
            if (provider.getMinSdkVersion() <= Build.VERSION.SDK_INT) {
                index = i;
                provider.setListener(this);
                provider.loadAd(container);
                break;
            }
        }
    }

    public final void startLoading() {
        loadAd();
    }

    public final synchronized void pause() {
        List<AdProvider> providers = getCurrentProviders();
        if (providers != null) {
            for (AdProvider provider : providers) {
                provider.pause();
            }
        }
    }

    public final synchronized void resume() {
        List<AdProvider> providers = getCurrentProviders();
        if (providers != null) {
            for (AdProvider provider : providers) {
                provider.resume();
            }
        }
    }

    public final synchronized void destroy() {
        for (List<AdProvider> providers : adProviderMap.values()) {
            for (AdProvider provider : providers) {
                provider.destroy();
            }
        }
    }

    @Override
    public final void onAdLoaded() {
        Log.d("dradatroAds", "ad loaded");
    }

    @Override
    public final synchronized void onAdFailed() {
        // Skips the failed provider. The retry is posted so it runs after this callback returns.
        index++;
        container.post(new Runnable() {

            @Override
            public void run() {
                loadAd();
            }
        });
    }

    private List<AdProvider> getCurrentProviders() {
        String countryCode = getCountryCode(context);
        if (adProviderMap.containsKey(countryCode)) {
            return adProviderMap.get(countryCode);
        }
        return adProviderMap.get("*");
    }

    /**
     * Returns the country code of the network the device is in.
     */
    public static String getCountryCode(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String cc = telephonyManager.getNetworkCountryIso();
        Log.d("dradatroAds", "User country: " + cc);
        return cc;
    }
}
