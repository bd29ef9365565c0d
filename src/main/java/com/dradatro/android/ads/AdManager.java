package com.dradatro.android.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ViewGroup;

import com.dradatro.android.ads.provider.house.HouseAdProvider;

import java.util.List;
import java.util.Map;

/**
 * Chooses ad providers by the network country code, falls back to the "*" list, and then to a
 * house ad when neither key exists.
 */
@SuppressLint("NewApi")
public abstract class AdManager implements AdProviderListener {

	protected final Activity activity;
	private final Map<String, List<AdProvider>> providers;
	private final ViewGroup container;
	/**
	 * Position of the next provider to try. It only grows, on each failure, and is never reset.
	 */
	private int index = 0;
	private AdProviderListener adProviderListener;

	/**
	 * @param container
	 *            the view, where ads should be appended or which should be filled with house ad, in case of failure.
	 */
	public AdManager(ViewGroup container, Activity activity) {
		this.container = container;
		this.activity = activity;
		container.getContext();
		// Called from the constructor, before any subclass fields are set, so implementations must
		// not rely on them.
		providers = createProviders();
	}

	public abstract Map<String, List<AdProvider>> createProviders();

	/**
	 * This loads the specified ad in the given {@link ViewGroup}. In case of a failure of a previous ad, this might result in a call to
	 * this method again, to load the house ad.
	 */
	public final synchronized void loadAds() {

		// Map keys must match what getNetworkCountryIso returns. Any other value falls through to
		// "*".
		String countryCode = getCountryCode(container.getContext());

		if (providers.containsKey(countryCode)) {
			List<AdProvider> countryProviders = providers.get(countryCode);
			container.getContext();
			tryProviders(countryProviders);
		} else if (providers.containsKey("*")) {
			List<AdProvider> defaultProviders = providers.get("*");
			container.getContext();
			tryProviders(defaultProviders);
		} else {
			// just place a house ad if no other ad is found
			HouseAdProvider houseAdProvider = new HouseAdProvider("");
			// The house ad also reports to this manager, so its failure re-enters loadAds.
			houseAdProvider.setListener(this);
			houseAdProvider.loadInto(container);
		}

	}

	/**
	 * Loads providers starting from the index.
	 * 
	 * @param providers
	 *            The list of provider providers.
	 */
	private void tryProviders(List<? extends AdProvider> providers) {

		// Providers needing a newer SDK are skipped. When none remain from index, nothing is
		// loaded.
		for (int i = index; i < providers.size(); i++) {

			AdProvider provider = providers.get(i);
			if (provider.getMinSdkVersion() <= android.os.Build.VERSION.SDK_INT) {
				index = i;
				provider.setListener(this);
				provider.loadInto(container);
				break;
			}

		}
	}

	/**
	 * Only providers under "*" are started, and only those the device's SDK supports.
	 */
	public final synchronized void startAds() {

		// start ads which don't use locale
		if (providers.containsKey("*")) {
			List<AdProvider> starterProviders = providers.get("*");
			for (AdProvider provider : starterProviders) {
				if (provider.getMinSdkVersion() <= android.os.Build.VERSION.SDK_INT) {
					provider.start();
				}
			}
		}
	}

	@Override
	public final synchronized void onAdLoaded() {

		if (adProviderListener != null) {
			adProviderListener.onAdLoaded();
		}
	}

	@Override
	public final synchronized void onAdFailed() {

		// Skips the failed provider before the retry. The retry is posted so it runs after this
		// callback returns.
		index++;

		if (adProviderListener != null) {
			adProviderListener.onAdFailed();
		}

		container.post(new Runnable() {

			@Override
			public void run() {
				// try to load other ad or finally house ad
				loadAds();
			}
		});

	}

	/**
	 * Returns the country code of the current country of the user.
	 */
	public static String getCountryCode(Context context) {

		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String cc = telephonyManager.getNetworkCountryIso();
		Log.d("dradatroAds", "User country: " + cc);
		return cc;
	}

}
