// Stand-in for com.google.android.gms.ads.AdListener of Play-services ads (not in the build: the
// old AdMob SDK the app also uses clashes with play-services-ads). Only the members the app calls.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
