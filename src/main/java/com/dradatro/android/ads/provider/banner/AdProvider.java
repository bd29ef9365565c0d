package com.dradatro.android.ads.provider.banner;

import android.view.View;
import android.view.ViewGroup;

import com.dradatro.android.ads.AdProviderListener;
import com.dradatro.android.ads.utils.AdUtils;

/**
 * One banner ad network. {@link com.dradatro.android.ads.manager.AdManager} sets itself as the
 * listener; a hidden ad counts as a failure, so the manager moves on to the next provider.
 */
public abstract class AdProvider {

    protected final String tag = "dradatroAds";
    private final String adUnitId;
    private AdProviderListener listener;

    public AdProvider(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Shows an ad in the container, or hides it when the provider is disabled or ads can't be
     * loaded. The listener must be set before, because hiding notifies it straight away.
     */
    public final void loadAd(ViewGroup container) {
        if (isEnabled() && AdUtils.canLoadAds(container.getContext())) {
            advertiseInternally(container);
        } else {
            hideAd();
        }
    }

    protected abstract void advertiseInternally(ViewGroup container);

    public final String getAdUnitId() {
        return adUnitId;
    }

    public final void setListener(AdProviderListener listener) {
        this.listener = listener;
    }

    protected final void notifyLoaded() {
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    /**
     * Reports the ad as failed; subclasses remove their view first.
     */
    protected void hideAd() {
        if (listener != null) {
            listener.onAdFailed();
        }
    }

    /**
     * Removes the view from its parent, posted to the view's queue.
     */
    protected final void removeView(final View v) {
        if (v != null && v.getParent() instanceof ViewGroup) {
            v.post(new Runnable() {

                @Override
                public void run() {
                    if (v.getParent() instanceof ViewGroup) {
                        ((ViewGroup) v.getParent()).removeView(v);
                    }
                }
            });
        }
    }

    public abstract void destroy();

    public abstract void pause();

    public abstract void resume();

    public abstract int getMinSdkVersion();

    public abstract boolean isEnabled();
}
