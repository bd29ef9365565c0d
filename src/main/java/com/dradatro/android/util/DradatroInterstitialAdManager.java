/*
 * Builds the interstitial ad providers for the manager from a list of ad-unit beans, grouped in a
 * map keyed by keyword. The constructor replaces the inherited providersByCountry contents with
 * the map from createProviderMap, and it does so after assigning providerBeans because
 * createProviderMap reads that field. Each provider is a DFP provider given the user's birthday,
 * gender, last known coarse location and the part of the email before the '@'.
 */
package com.dradatro.android.util;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

import com.dradatro.android.ads.manager.InterstitialAdManager;
import com.dradatro.android.ads.provider.interstitial.InterstitialAdProvider;
import com.dradatro.android.ads.provider.interstitial.dfp.DfpInterstitialAdProvider;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.viewmodel.ViewModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DradatroInterstitialAdManager extends InterstitialAdManager
{
    private final DradatroInterstitialAdProviderBean[] providerBeans;

    public DradatroInterstitialAdManager(final Context context, final DradatroInterstitialAdProviderBean... providerBeans)
    {
        super(context);
        this.providerBeans = providerBeans;
        this.providersByCountry.clear();
        this.providersByCountry.putAll(this.createProviderMap(context));
    }

    /**
     * The public constructor always sets the keyword to "*"; only the private one can set another
     * keyword.
     */
    public static class DradatroInterstitialAdProviderBean
    {
        private final String adUnitId;
        private final String keyword;

        private DradatroInterstitialAdProviderBean(final String adUnitId, final String keyword)
        {
            this.adUnitId = adUnitId;
            this.keyword = keyword;
        }

        public DradatroInterstitialAdProviderBean(final String adUnitId)
        {
            this(adUnitId, "*");
        }
    }

    @Override
    protected final Map<String, List<InterstitialAdProvider>> createProviderMap(final Context context)
    {
        final Map<String, List<InterstitialAdProvider>> providerMap = new HashMap<String, List<InterstitialAdProvider>>();

        // A null or empty bean array gives an empty map, which leaves providersByCountry empty.
        if (this.providerBeans == null || this.providerBeans.length == 0)
        {
            return providerMap;
        }

        for (final DradatroInterstitialAdProviderBean providerBean : this.providerBeans)
        {
            List<InterstitialAdProvider> providers;

            if (providerMap.containsKey(providerBean.keyword))
            {
                providers = providerMap.get(providerBean.keyword);
            }
            else
            {
                // The new list is stored under "*", which matches the keyword of every publicly
                // built bean, so all providers collect in that one list in bean order.
                providers = new ArrayList<InterstitialAdProvider>();
                providerMap.put("*", providers);
            }

            final Date birthday = ViewModel.getInstance().getSettingsViewModel().getUserSettings().birthday.get().getTime();
            final String gender = ViewModel.getInstance().getSettingsViewModel().getUserSettings().gender.get();
            final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            final Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            // With enabledOnly false a disabled provider may be chosen; when no provider matches,
            // the location stays null.
            final String bestProvider = locationManager.getBestProvider(criteria, false);
            final Location location = bestProvider == null ? null : locationManager.getLastKnownLocation(bestProvider);
            final String emailAddress = ApplicationStatus.getInstance().getUserData().email;
            // Keeps the text before the first '@', or the whole string when it has none.
            final String emailAddressPrefix = emailAddress.substring(0, emailAddress.indexOf('@') == -1 ? emailAddress.length() : emailAddress.indexOf('@'));
            final InterstitialAdProvider provider = new DfpInterstitialAdProvider(providerBean.adUnitId, birthday, gender, location, emailAddressPrefix);
            providers.add(provider);
        }

        return providerMap;
    }
}
