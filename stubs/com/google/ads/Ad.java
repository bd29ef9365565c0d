// Stand-in for the old AdMob SDK (com.google.ads, GoogleAdMobAdsSdk), which no registry serves and
// which clashes with play-services-ads. Only the members the app calls.
package com.google.ads;

public interface Ad {
}
