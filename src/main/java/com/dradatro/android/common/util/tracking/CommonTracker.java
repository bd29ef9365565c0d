package com.dradatro.android.common.util.tracking;

import android.app.Activity;
import android.content.Context;

/**
 * App-wide tracking calls. An implementation may ignore any of them, and RbmcCommonTracker ignores
 * most.
 */
public interface CommonTracker
{
    /**
     * DradatroCommonTracker reads login as a login type (-1 none, 1 built-in, 4 skip), method as
     * the entry-point label, and the last flag as whether this is the first session.
     */
    public abstract void trackLogin(final Context context, final int login, final boolean bFacebookExtendServiceAvalaible, final String method,
            final boolean succes);

    public abstract void trackLoginConflict(final Context context, final int loginType);

    public abstract void trackScreen(final Context context, final String screenName);

    public abstract void trackProClick(final Context context, final String icon);

    public abstract void trackCrossPromo(final Context context, final String targetId, final String campaign, final String creative);

    public abstract void trackEvent(final Context context, final String category, final String action, final String label, final Long value);

    public abstract void trackRegistration(final Context context, final int method);

    public abstract void trackLogout();

    public abstract void trackReview();

    public abstract void trackReviewRequest(String comingFrom, int sessionsToPassThreshold);

    public abstract void trackSportSessionUploaded();

    public abstract void trackManualSessionCreated();

    public abstract void trackMusicPlayerOpened();

    public abstract void trackFacebookTokenExpired(String parameter);

    public abstract void trackTourCompleted(int currentPosition);

    public abstract void trackVoiceFeedbackMissing(String filename);

    /**
     * Paired with onStartSession for the same activity.
     */
    public abstract void onEndSession(Activity activity);

    public abstract void onStartSession(Activity activity);

    public abstract void onEvent(String onEvent);

    /**
     * DradatroCommonTracker reports the first argument as the invite count and the second as the
     * user count.
     */
    public abstract void trackFacebookInvite(final int actionValue, final int index);

    public abstract void trackWeatherReceived();

    public abstract void trackPartnerAccountsOpened();

    public abstract void trackMfpConnect();

    public abstract void trackMfpConnected();

    public abstract void trackMfpDisconnect();

    public abstract void trackLoginDradatro();
}
