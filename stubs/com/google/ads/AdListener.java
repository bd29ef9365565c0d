// Stand-in for the old AdMob SDK (com.google.ads, GoogleAdMobAdsSdk), which no registry serves and
// which clashes with play-services-ads. Only the members the app calls.
package com.google.ads;

public interface AdListener {
    void onReceiveAd(Ad ad);

    void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode);

    void onPresentScreen(Ad ad);

    void onDismissScreen(Ad ad);

    void onLeaveApplication(Ad ad);
}
