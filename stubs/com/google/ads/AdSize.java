// Stand-in for the old AdMob SDK (com.google.ads, GoogleAdMobAdsSdk), which no registry serves and
// which clashes with play-services-ads. Only the members the app calls.
package com.google.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
