/*
 * Base for one ad source, identified by a unit id. loadInto either lets the subclass add its view
 * into the container or reports a failure. Subclasses report results through notifyLoaded or
 * notifyFailed to the single listener given by setListener, which must be set before either is
 * called.
 */
package com.dradatro.android.ads;

import android.view.View;
import android.view.ViewGroup;

import com.dradatro.android.ads.utils.AdUtils;

public abstract class AdProvider {

	private final String unitId;
	private AdProviderListener listener;

	public AdProvider(String unitId) {
		this.unitId = unitId;
	}

	public final void loadInto(ViewGroup container) {
		if (!isAvailable() || AdUtils.canLoadAds(container.getContext())) {
			addAdView(container);
		} else {
			notifyFailed();
		}
	}

	protected abstract void addAdView(ViewGroup container);

	public final String getUnitId() {
		return unitId;
	}

	public final void setListener(AdProviderListener listener) {
		this.listener = listener;
	}

	public final void notifyLoaded() {
		listener.onAdLoaded();
	}

	public void notifyFailed() {
		listener.onAdFailed();
	}

	/**
	 * Removes the specified view from its parent.
	 * 
	 * @param v
	 *            The view to remove.
	 */
	protected final void removeViewSafely(final View v) {
		// Removal is posted to the view's queue rather than done at once, and the parent is read
		// again when the runnable runs.
		if (v != null && v.getParent() != null && v.getParent() instanceof ViewGroup) {
			v.post(new Runnable() {

				@Override
				public void run() {
					((ViewGroup) v.getParent()).removeView(v);
				}
			});
		}
	}

	public abstract void start();

	public abstract boolean isAvailable();

	public abstract int getMinSdkVersion();
}
