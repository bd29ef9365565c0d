package com.dradatro.android.viewmodel;

import com.dradatro.android.common.util.binding.SettingObservable;

/**
 * The user's live tracking choices: whether sessions are tracked live, whether the user is asked
 * before every session, and whether live sessions may be posted to social networks.
 */
public class LiveTrackingSettings {

    public static final String KEY_LIVE_TRACKING_ENABLED = "LiveTrackingEnabled";
    public SettingObservable<Boolean> liveTrackingEnabled = new SettingObservable<Boolean>(
            Boolean.class, KEY_LIVE_TRACKING_ENABLED, false);

    public static final String KEY_LIVE_TRACKING_ASK_EVERY_SESSION = "LiveTrackingAskEverySession";
    public SettingObservable<Boolean> liveTrackingAskEverySession = new SettingObservable<Boolean>(
            Boolean.class, KEY_LIVE_TRACKING_ASK_EVERY_SESSION, true);

    public static final String KEY_ALLOW_SHARE_ON_SOCIAL_NETWORKS = "LiveTrackingAllowShareOnSocialNetworks";
    public SettingObservable<Boolean> allowShareOnSocialNetworks = new SettingObservable<Boolean>(
            Boolean.class, KEY_ALLOW_SHARE_ON_SOCIAL_NETWORKS, false);
}
