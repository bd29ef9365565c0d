// Stand-in for the old AdMob SDK (com.google.ads, GoogleAdMobAdsSdk), which no registry serves and
// which clashes with play-services-ads. The request carries nothing: no ad server is reached.
package com.google.ads;

public class AdRequest {
    public enum ErrorCode {
        INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
    }

    public AdRequest() {
    }
}
