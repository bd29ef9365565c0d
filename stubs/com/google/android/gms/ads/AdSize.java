// Stand-in for com.google.android.gms.ads.AdSize of Play-services ads (not in the build: the old
// AdMob SDK the app also uses clashes with play-services-ads). Only the members the app calls.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
