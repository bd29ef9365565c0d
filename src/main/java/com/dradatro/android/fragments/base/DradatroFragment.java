/*
 * Base fragment that gives subclasses an optional ad slot and a hook for session-completed events.
 * A subclass first calls initAdSpace with its inflated view, which looks up the ad slot. initAd
 * then either hides the slot when the project configuration reports the no-ads feature, or shows
 * it and builds an ad manager. startAdLoading later starts loading through that manager.
 * registerSessionListener subscribes the fragment to SessionCompletedEvent, which routes through
 * onSessionCompleted to the overridable resetView. onDestroyView undoes both the subscription and
 * the ad manager.
 */
package com.dradatro.android.fragments.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.ads.manager.AdManager;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.events.EventMethod;
import com.dradatro.android.events.system.SessionCompletedEvent;
import com.dradatro.android.roadbike.pro.R;
import com.dradatro.android.util.DradatroAdManager;

public class DradatroFragment extends Fragment {

    protected boolean adsEnabled;
    /**
     * The ad slot found by initAd, kept so that startAdLoading and reloadAd can reach it without
     * the view. It stays null when the layout has no ad slot.
     */
    private View adContainer;
    /**
     * Created only when the slot exists and the no-ads feature is off; otherwise it stays null.
     */
    private AdManager adManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unregisterSessionListener();

        // adManager is null when no slot was found or ads are disabled, so destroy is called only
        // when one was built.
        if (adManager != null) {
            adManager.destroy();
        }
    }

    protected void registerSessionListener() {
        EventManager.getInstance().registerObserver(this, EventMethod.SESSION_COMPLETED.getName(), SessionCompletedEvent.class, EventManager.EventMethodCallType.SUPERCLASS);
    }

    protected void unregisterSessionListener() {
        EventManager.getInstance().unregisterObserver(this, SessionCompletedEvent.class);
    }

    /**
     * Empty by default; subclasses override it to clear their screen when a session completes.
     */
    protected void resetView() {
    }

    protected void onSessionCompleted(SessionCompletedEvent event) {
        Log.debug("dradatro", "reset view fragment");
        resetView();
    }

    /**
     * Initializes the ad space within the given view. The view must have a child with id R.id.ad_space in its view hierarchy.
     * @param view The parent view of the ad space.
     */
    protected final void initAdSpace(View view) {
        // If no child has that id, findViewById yields null and initAd only logs, so a missing
        // slot means no ads rather than a crash.
        initAd(view.findViewById(R.id.ad_space));
    }

    /*
     * initialize ad container
     */
    private void initAd(View adSpaceView) {
        // Every Throwable is logged and swallowed, including a failed cast of the configuration or
        // of the slot to ViewGroup, so ad setup never breaks the fragment.
        try {
            Log.debug("ViewSwitchFragment", "initAd");
            if (adSpaceView == null) {
                Log.debug("ViewSwitchFragment", "No Ad Space found");
            } else {
                // Stored before the feature check so that startAdLoading and reloadAd can later
                // hide or rebuild the same slot.
                this.adContainer = adSpaceView;
                if (((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).hasNoAdsFeature()) {
                    Log.debug("ViewSwitchFragment", "Hiding AD Container, because no-ads-feature");
                    adSpaceView.setVisibility(View.GONE);
                } else {
                    Log.debug("ViewSwitchFragment", "Showing AD Container");
                    adSpaceView.setVisibility(View.VISIBLE);
                    adManager = new DradatroAdManager((ViewGroup) adSpaceView, getActivity());
                }
            }
        } catch (Throwable t) {
            Log.d("dradatro", "initAd", t);
        }
    }

    protected final void startAdLoading(View mainContentView) {
        try {
            if (mainContentView != null && adContainer != null) {
                // The feature is checked again here, so a slot shown by initAd is hidden if the
                // configuration now reports no-ads.
                if (((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).hasNoAdsFeature()) {
                    adContainer.setVisibility(View.GONE);
                } else {
                    Log.debug("ViewSwitchFragment", "startAdLoading");

                    adManager.startLoading();
                }
            }
        } catch (Throwable t) {
            Log.d("dradatro", "startAdLoading", t);
        }
    }

    /**
     * Destroys the current manager, then reruns initAd on the stored slot. This method does not
     * call startLoading itself.
     */
    public void reloadAd() {
        if (adManager != null) {
            adManager.destroy();
        }
        initAd(adContainer);
    }
}
