/*
 * Implements CommonTracker by passing only session start, session end and plain events to the
 * shared Flurry agent, and only when the project configuration supplies a non-empty Flurry API
 * key; without a key, each of these three calls writes a debug log instead. Every other tracking
 * method has an empty body, so those events are dropped.
 */
package com.dradatro.android.common.util.tracking;

import android.app.Activity;
import android.content.Context;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.debug.Log;

public class RbmcCommonTracker implements CommonTracker
{
    private final Context appContext;
    /**
     * Set to true in the static block; each forwarding method checks it together with
     * hasSessionUser.
     */
    protected static final boolean enabled;

    static
    {
        enabled = true;
    }

    public RbmcCommonTracker(Context context)
    {
        // Stores the application context instead of the one passed in, so an activity given here
        // is not held.
        appContext = context.getApplicationContext();
    }

    @Override
    public final void onStartSession(Activity activity)
    {
        if (enabled && hasSessionUser())
        {
            // The API key is read from the configuration again on each start and passed to the
            // agent together with the activity.
            Flurry.getInstance().onStartSession(activity, ApplicationStatus.getInstance().getProjectConfiguration().getFlurryApiKey());
        }
        else
        {
            Log.debug("RBMCReporter", "onStartSession");
        }
    }

    @Override
    public final void onEndSession(Activity activity)
    {
        if (enabled && hasSessionUser())
        {
            Flurry.getInstance().onEndSession(activity);
        }
        else
        {
            Log.debug("RBMCReporter", "onEndSession");
        }
    }

    @Override
    public void onEvent(String eventId)
    {
        if (enabled && hasSessionUser())
        {
            Flurry.getInstance().onEvent(eventId);
        }
        else
        {
            Log.debug("RBMCReporter", eventId);
        }
    }

    /**
     * Returns true only when the configured Flurry API key is non-null and non-empty.
     */
    private static boolean hasSessionUser()
    {
        final String uid = ApplicationStatus.getInstance().getProjectConfiguration().getFlurryApiKey();
        return uid != null && !uid.equals("");
    }

    /**
     * This method and all the tracking methods below have empty bodies, so calls to them through
     * this tracker send nothing.
     */
    @Override
    public final void trackProClick(Context context, String icon)
    {

    }

    @Override
    public final void trackLogout()
    {

    }

    @Override
    public final void trackReview()
    {

    }

    @Override
    public final void trackReviewRequest(String comingFrom, int sessionsToPassThreshold)
    {

    }

    @Override
    public final void trackSportSessionUploaded()
    {

    }

    @Override
    public final void trackManualSessionCreated()
    {

    }

    @Override
    public final void trackMusicPlayerOpened()
    {

    }

    @Override
    public final void trackFacebookTokenExpired(String parameter)
    {

    }

    @Override
    public final void trackTourCompleted(int currentPosition)
    {

    }

    @Override
    public final void trackVoiceFeedbackMissing(final String filename)
    {

    }

    @Override
    public final void trackFacebookInvite(final int count, final int actionValue)
    {

    }

    @Override
    public final void trackWeatherReceived()
    {

    }

    @Override
    public final void trackPartnerAccountsOpened()
    {

    }

    @Override
    public final void trackMfpConnect()
    {

    }

    @Override
    public final void trackMfpConnected()
    {

    }

    @Override
    public final void trackMfpDisconnect()
    {

    }

    @Override
    public final void trackLoginDradatro()
    {

    }

    @Override
    public final void trackRegistration(Context context, int method)
    {

    }

    @Override
    public final void trackLoginConflict(Context context, int loginType)
    {

    }

    @Override
    public final void trackScreen(Context context, String screenName)
    {

    }

    @Override
    public final void trackLogin(Context context, int login, boolean bFacebookExtendServiceAvalaible, String method, boolean succes)
    {

    }

    @Override
    public final void trackCrossPromo(Context context, String targetId, String campaign, String creative)
    {

    }

    @Override
    public final void trackEvent(Context context, String category, String action, String label, Long value)
    {

    }

}
