/*
 * Builds banner ad providers from configuration beans and installs them into the inherited
 * provider map. Each bean holds an ad unit id, a banner size and a grouping key. The constructor
 * stores the beans, clears the map, then refills it from getProviders. getProviders creates one
 * DFP banner provider per bean, carrying the user's birthday and gender from settings, the last
 * known device location and a trimmed app version name. Providers are grouped in lists keyed by
 * string.
 */
package com.dradatro.android.util;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.dradatro.android.ads.manager.AdManager;
import com.dradatro.android.ads.provider.banner.AdProvider;
import com.dradatro.android.ads.provider.banner.dfp.DfpBannerAdProvider;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.viewmodel.ViewModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DradatroAdManager extends AdManager {
    private final DradatroAdProviderBean[] providerBeans;

    /**
     * Immutable description of one banner slot; the public constructor fixes the size to the
     * standard banner and the key to "*".
     */
    public static class DradatroAdProviderBean {
        private final AdSize adSize;
        private final String adUnitId;
        private final String key;

        private DradatroAdProviderBean(String adUnitId, AdSize adSize, String key) {
            this.adUnitId = adUnitId;
            this.adSize = adSize;
            this.key = key;
        }

        public DradatroAdProviderBean(String adUnitId) {
            this(adUnitId, AdSize.BANNER, "*");
        }
    }

    /**
     * getProviders reads providerBeans, so the map is cleared and filled only after that field has
     * been assigned.
     */
    public DradatroAdManager(ViewGroup adContainer, Context context, DradatroAdProviderBean... providerBeans) {
        super(adContainer, context);
        this.providerBeans = providerBeans;
        this.adProviderMap.clear();
        this.adProviderMap.putAll(getProviders());
    }

    @Override
    protected final Map<String, List<AdProvider>> getProviders() {
        Map<String, List<AdProvider>> providers = new HashMap();
        // A null or empty bean array yields an empty map, leaving the manager with no providers.
        if (!(this.providerBeans == null || this.providerBeans.length == 0)) {
            for (DradatroAdProviderBean bean : this.providerBeans) {
                List<AdProvider> adProviders;
                if (providers.containsKey(bean.key)) {
                    adProviders = (List) providers.get(bean.key);
                } else {
                    adProviders = new ArrayList();
                    providers.put("*", adProviders);
                }
                // Targeting data are read again from the shared settings for every bean, and the
                // stored birthday is turned into a Date.
                Date birthday = ViewModel.getInstance().getSettingsViewModel().getUserSettings().birthday.get().getTime();
                String gender = ViewModel.getInstance().getSettingsViewModel().getUserSettings().gender.get();
                LocationManager lm = (LocationManager) this.context.getSystemService("location");
                Criteria criteria = new Criteria();
                // Accuracy 2 is Criteria.ACCURACY_COARSE. Passing false to getBestProvider lets
                // disabled providers be chosen too, and a null provider leaves the location null.
                criteria.setAccuracy(2);
                String provider = lm.getBestProvider(criteria, false);
                Location location = null;
                if (provider != null) {
                    location = lm.getLastKnownLocation(provider);
                }
                String appVersion = ApplicationStatus.getInstance().getVersionInfo().versionName;
                // The version name is cut at the first '@': "2.1@build7" becomes "2.1", while a
                // name with no '@' is passed whole.
                DfpBannerAdProvider adProvider = new DfpBannerAdProvider(bean.adUnitId, birthday, gender, location, appVersion.substring(0, appVersion.indexOf('@') == -1 ? appVersion.length() : appVersion.indexOf('@')));
                adProvider.setAdSizes(bean.adSize);
                adProviders.add(adProvider);
            }
        }
        return providers;
    }
}
