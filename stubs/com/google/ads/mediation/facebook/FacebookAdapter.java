// Stand-in for the Facebook Audience Network mediation adapter (com.google.ads.mediation.facebook),
// not served. The app only names its class for network extras.
package com.google.ads.mediation.facebook;

public final class FacebookAdapter {
}
