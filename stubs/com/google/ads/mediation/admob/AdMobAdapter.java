// Stand-in for the AdMob mediation adapter of Play-services ads (com.google.ads.mediation.admob),
// not in the build. The app only names its class for network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
