package com.dradatro.android.viewmodel;

import android.app.Activity;
import android.view.View;

import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.common.util.tracking.CommonTrackingHelper;

import gueei.binding.Command;
import gueei.binding.Observable;

/**
 * The pro-features upsell page: its "go pro" button opens the store link of the pro app.
 */
public class GoProViewModel {

    private final Activity activity;

    /**
     * The store link the button opens; null until the page sets it.
     */
    public final Observable<String> marketUrl = new Observable<String>(String.class);

    /**
     * The button is enabled once a store link is known.
     */
    public final Observable<Boolean> hasMarketUrl = new Observable<Boolean>(Boolean.class, false);

    public final Command goPro = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            String url = marketUrl.get();
            if (url != null) {
                CommonTrackingHelper.getTracker().trackProClick(activity, "go_pro");
                CommonUtils.openUrl(activity, url);
            }
        }
    };

    public GoProViewModel(Activity activity) {
        this.activity = activity;
    }

    public void setMarketUrl(String url) {
        marketUrl.set(url);
        hasMarketUrl.set(url != null);
    }
}
