/*
 * Implements CommonTracker by sending most events to Flurry through a FlurryReporter and some to
 * Google Analytics, with registration also passed on to AdxTracker. Two flags read from
 * ProjectConfiguration at construction control the back ends: analyticsEnabled, taken from
 * isAdxEnabled, controls the AdX call, and trackingEnabled, taken from isGoogleAnalyticsEnabled,
 * controls every Analytics hit through ensureTracker. ensureTracker creates the Analytics tracker
 * on first use and sends the user dimensions again whenever the live membership status differs
 * from the one stored, so hits reflect the current user. Neither flag affects the Flurry calls.
 */
package com.dradatro.android.common.util.tracking;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.common.R;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.common.util.userTracking.flurry.FlurryReporter;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.common.viewmodel.ViewModel;

import gueei.binding.Observable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DradatroCommonTracker implements CommonTracker
{
    /**
     * Last screen name whose hit was sent; it is set only when ensureTracker succeeds.
     */
    private String lastScreen;
    private String lastProIcon;
    protected Tracker analyticsTracker;
    protected boolean analyticsEnabled = true;
    protected boolean trackingEnabled = false;
    protected boolean useSecondaryId = false;
    /**
     * Membership status as of the last syncUserDimensions; ensureTracker compares it with the live
     * value to decide when to sync again.
     */
    private String membershipStatus;
    private final FlurryReporter flurryReporter;

    public DradatroCommonTracker(Context context)
    {
        flurryReporter = new FlurryReporter(context);

        final ProjectConfiguration projectConfiguration = ApplicationStatus.getInstance().getProjectConfiguration();
        analyticsEnabled = projectConfiguration.isAdxEnabled();
        trackingEnabled = projectConfiguration.isGoogleAnalyticsEnabled();
        // With this false, ensureTracker reads the primary tracking id unless a subclass changes
        // the field.
        useSecondaryId = false;
    }

    /**
     * Flurry gets App.Login for any type except -1 and 4: type 1 is sent as "Normal", and any
     * other type as "Facebook" with the extend-token flag. The Analytics side skips only -1, and a
     * skip (4) during the first session. For example, type 1 in the first session sends action
     * "login.first_session", and type 4 later sends "skip.other_session", each labelled with
     * entryPoint.
     */
    @Override
    public final void trackLogin(final Context context, final int loginType, final boolean fbExtendTokenServiceAvailable, final String entryPoint, final boolean isFirstSession)
    {
        final boolean trackSkip = loginType == 4;

        if (loginType != -1 && !trackSkip)
        {
            final boolean isBuildInLogin = loginType == 1;

            FlurryReporter flurryReporter = this.flurryReporter;
            Map<String, String> paramsMap = new HashMap<String, String>();
            String event = "App.Login";
            String loginTypeString = "";
            if (isBuildInLogin)
            {
                loginTypeString = "Normal";
            }
            else
            {
                loginTypeString = "Facebook";
                paramsMap.put("FacebookAppExtendTokenServiceAvailable", fbExtendTokenServiceAvailable ? "Yes" : "No");
            }
            paramsMap.put("LoginType", loginTypeString);

            flurryReporter.logEventWithParams(event, paramsMap);
        }

        if (ensureTracker(context))
        {
            if (loginType != -1 && (!isFirstSession || !trackSkip))
            {
                String action = "login.";
                if (trackSkip)
                {
                    action = "skip.";
                }
                trackEvent(context, "login", isFirstSession ? action + "first_session" : action + "other_session", entryPoint, null);
            }
        }
    }

    @Override
    public final void trackLoginConflict(final Context context, final int loginType)
    {
        // The first block sends a conflict event labelled "conflicting_user" on every call. The
        // second sends one more event, labelled "error.conflicting_user" with the app start count
        // as its value, only while the stored loginTracked flag is false, and then sets that flag.
        // For example, loginType 2 gives action "facebook" in both.
        if (ensureTracker(context))
        {
            trackEvent(context, "login", loginMethodName(loginType), "conflicting_user", null);
        }

        if (ensureTracker(context))
        {
            if (loginType != -1)
            {
                // loginTracked must hold a Boolean and appStartCount an Integer, or the casts
                // below throw.
                Observable loginTracked = ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().loginTracked;

                if (!((Boolean) loginTracked.get()))
                {
                    loginTracked.set(true);
                    Long l = Long.valueOf(((Integer)ViewModel.getInstance().getSettingsViewModel().getAppSettings().appStartCount.get()));
                    this.trackEvent(context, "login", loginMethodName(loginType), "error.conflicting_user", l);
                }
            }
        }
    }

    /**
     * Method 1 logs Register.Email and 2 logs Register.Facebook; any other value logs nothing to
     * Flurry. The AdX REGISTRATION event is attempted in every case.
     */
    @Override
    public final void trackRegistration(Context context, int method)
    {
        switch(method)
        {
            case 1:
                flurryReporter.onEvent("Register.Email");
                break;

            case 2:
                flurryReporter.onEvent("Register.Facebook");
                break;

            default:
                break;
        }

        // buildCustomData runs even when analyticsEnabled is false, so its settings and device
        // reads happen on every call.
        sendAdxEvent(AdxTracker.AdxEvents.REGISTRATION, AdxTracker.buildCustomData(context));
    }

    @Override
    public final void trackLogout()
    {
        flurryReporter.onEvent("App.Logout");
    }

    @Override
    public final void trackReview()
    {
        flurryReporter.onEvent("App.Review");
    }

    /**
     * comingFrom goes into the Action parameter, and the session count is sent as a decimal
     * string.
     */
    @Override
    public final void trackReviewRequest(String comingFrom, int sessionsToPassThreshold)
    {
        FlurryReporter flurryReporter = this.flurryReporter;
        Map<String, String> paramsMap = new HashMap<String, String>();
        String event = "App.Review.Request";
        paramsMap.put("Action", comingFrom);
        paramsMap.put("SessionCount", Integer.toString(sessionsToPassThreshold));
        flurryReporter.logEventWithParams(event, paramsMap);
    }

    @Override
    public final void trackSportSessionUploaded()
    {
        FlurryReporter flurryReporter = this.flurryReporter;
        String event = "SportSession.Uploaded";
        flurryReporter.onEvent(event);
    }

    @Override
    public final void trackManualSessionCreated()
    {
        FlurryReporter flurryReporter = this.flurryReporter;
        String event = "SportSession.Manual.Created";
        flurryReporter.onEvent(event);
    }

    @Override
    public final void trackMusicPlayerOpened()
    {
        FlurryReporter flurryReporter = this.flurryReporter;
        String event = "Main.MusicPlayer.Opened";
        flurryReporter.onEvent(event);
    }

    @Override
    public final void trackFacebookTokenExpired(String parameter)
    {
        FlurryReporter flurryReporter = this.flurryReporter;
        Map<String, String> paramsMap = new HashMap<String, String>();
        String event = "Facebook.AccessTokenExpired";
        paramsMap.put("Occurrence", parameter);
        flurryReporter.logEventWithParams(event, paramsMap);
    }

    /**
     * currentPosition is sent as the TourCompletedPercentage parameter exactly as given, as a
     * decimal string.
     */
    @Override
    public final void trackTourCompleted(int currentPosition)
    {
        FlurryReporter flurryReporter = this.flurryReporter;
        Map<String, String> paramsMap = new HashMap<String, String>();
        String event = "Tour.WhatsNew.End";
        paramsMap.put("TourCompletedPercentage", Integer.toString(currentPosition));
        flurryReporter.logEventWithParams(event, paramsMap);
    }

    @Override
    public void onEvent(String onEvent)
    {
        flurryReporter.onEvent(onEvent);
    }

    /**
     * Lets callers send their own Flurry event name and parameters through the same reporter.
     */
    public final void logFlurryEvent(String event, Map<String, String> paramsMap)
    {
        this.flurryReporter.logEventWithParams(event, paramsMap);
    }

    @Override
    public final void trackVoiceFeedbackMissing(final String filename)
    {
        FlurryReporter flurryReporter = this.flurryReporter;
        Map<String, String> paramsMap = new HashMap<String, String>();
        String event = "Debug.VoiceFeedback.FileNotFound";
        paramsMap.put("FileName", filename);
        flurryReporter.logEventWithParams(event, paramsMap);
    }

    @Override
    public final void onStartSession(Activity activity)
    {
        this.flurryReporter.startSession(activity);
    }

    @Override
    public final void onEndSession(Activity activity)
    {
        this.flurryReporter.endSession(activity);
    }

    /**
     * actionValue is sent as NrOfInvite and index as NrOfUsers.
     */
    @Override
    public final void trackFacebookInvite(final int actionValue, final int index)
    {
        FlurryReporter flurryReporter = this.flurryReporter;
        Map<String, String> paramsMap = new HashMap<String, String>();
        String event = "Facebook.Invite";
        paramsMap.put("NrOfInvite", String.valueOf(actionValue));
        paramsMap.put("NrOfUsers", String.valueOf(index));
        flurryReporter.logEventWithParams(event, paramsMap);
    }

    @Override
    public final void trackWeatherReceived()
    {
        FlurryReporter flurryReporter = this.flurryReporter;
        String event = "Weather.CurrentConditions.Received";
        flurryReporter.onEvent(event);
    }

    @Override
    public final void trackPartnerAccountsOpened()
    {
        FlurryReporter flurryReporter = this.flurryReporter;
        String event = "Settings.PartnerAccounts.Opened";
        flurryReporter.onEvent(event);
    }

    @Override
    public final void trackMfpConnect()
    {
        FlurryReporter flurryReporter = this.flurryReporter;
        String event = "Settings.PartnerAccoutns.MFP.Connect";
        flurryReporter.onEvent(event);
    }

    @Override
    public final void trackMfpConnected()
    {
        FlurryReporter flurryReporter = this.flurryReporter;
        String event = "Settings.PartnerAccounts.MFP.Connected";
        flurryReporter.onEvent(event);
    }

    @Override
    public final void trackMfpDisconnect()
    {
        FlurryReporter flurryReporter = this.flurryReporter;
        String event = "Settings.PartnerAccounts.MFP.Disconnect";
        flurryReporter.onEvent(event);
    }

    @Override
    public final void trackLoginDradatro()
    {
        FlurryReporter flurryReporter = this.flurryReporter;
        String event = "Settings.PartnerAccounts.LoginDradatro";
        flurryReporter.onEvent(event);
    }

    /**
     * Skipped when analyticsEnabled is false. Any exception from AdxTracker is swallowed, so a
     * failure there does not reach the caller.
     */
    private void sendAdxEvent(AdxTracker.AdxEvents registration, AdxCustomData customData)
    {
        if (analyticsEnabled)
        {
            try
            {
                AdxTracker.getInstance().trackEvent(registration, customData);
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Returns false when Analytics tracking is disabled or context is null. Otherwise it builds
     * the tracker on first use from the tracking id and app name string resources and pushes the
     * user dimensions at once. On later calls it pushes them again only if the membership status
     * has changed since the last sync.
     */
    protected final boolean ensureTracker(final Context context)
    {
        boolean bSuccess;
        if (trackingEnabled && context != null)
        {
            if (this.analyticsTracker == null)
            {
                final String id = context.getString(useSecondaryId ? R.string.google_analytics_tracking_id_secondary : R.string.google_analytics_tracking_id);
                final String appName = context.getString(R.string.google_analytics_app_name);
                if (id == null)
                {
                    bSuccess = false;
                }
                else
                {
                    this.analyticsTracker = GoogleAnalytics.getInstance(context).newTracker(id);
                    this.analyticsTracker.setAppName(appName);

                    syncUserDimensions();

                    bSuccess = true;
                }
            }
            else
            {
                User userSettings = ViewModel.getInstance().getSettingsViewModel().getUserSettings();
                // The live membershipStatus must be non-null, since equals is called on it.
                if (!userSettings.membershipStatus.get().equals(membershipStatus))
                {
                    syncUserDimensions();
                }
                bSuccess = true;
            }
        }
        else
        {
            bSuccess = false;
        }
        return bSuccess;
    }

    /**
     * Sets the &uid field on the tracker to uidt when logged in, or null when logged out, and
     * stores the current membership status for ensureTracker's comparison. It then sends an
     * app-view hit: when logged in, dimensions 1 to 4 are login date, age, gender and membership,
     * plus dimension 7 for the uid; when logged out, it sends only dimension 4 as "logged_out".
     */
    private void syncUserDimensions()
    {
        User userSettings = ViewModel.getInstance().getSettingsViewModel().getUserSettings();

        final String uid;
        if (userSettings.isUserLoggedIn())
        {
            uid = userSettings.uidt.get();
        }
        else
        {
            uid = null;
        }
        analyticsTracker.set("&uid", uid);
        membershipStatus = userSettings.membershipStatus.get();

        if (userSettings.isUserLoggedIn())
        {
            final Date loginDate = new Date(userSettings.loginDate.get());
            // The date is formatted as yyyy-MM-dd in the device's default time zone.
            final String loginDateString = new SimpleDateFormat("yyyy-MM-dd").format(loginDate);

            final HitBuilders.AppViewBuilder builder = new HitBuilders.AppViewBuilder()
                    .setCustomDimension(1, loginDateString)
                    .setCustomDimension(2, String.valueOf(userSettings.getAge()))
                    .setCustomDimension(3, userSettings.gender.get())
                    .setCustomDimension(4, userSettings.membershipStatus.get());
            if (uid != null)
            {
                builder.setCustomDimension(7, uid);
            }
            analyticsTracker.send(builder.build());

        }
        else
        {
            analyticsTracker.send(new HitBuilders.AppViewBuilder().setCustomDimension(4, "logged_out").build());
        }
    }

    /**
     * Maps -1 and any type not listed, 4 included, to "skip".
     */
    private static String loginMethodName(final int loginType)
    {
        switch (loginType)
        {
            case -1:
                return "skip";

            case 1:
                return "dradatro";

            case 2:
                return "facebook";

            case 3:
                return "gplus";

            default:
                return "skip";
        }
    }

    /**
     * setScreenName stays on the tracker, so later event hits also carry this screen name until
     * another screen is tracked.
     */
    @Override
    public final void trackScreen(Context context, String screenName)
    {
        Log.info("DradatroCommonTracker", "screen:" + screenName);

        if (context != null && ensureTracker(context))
        {
            analyticsTracker.setScreenName(screenName);
            analyticsTracker.send(new HitBuilders.AppViewBuilder().build());
            lastScreen = screenName;
        }
    }

    /**
     * Pro.Clicked always goes to Flurry with the icon. The Analytics event go_pro/click, labelled
     * with the icon, is sent only when ensureTracker succeeds.
     */
    @Override
    public final void trackProClick(final Context context, final String icon)
    {
        lastProIcon = icon;

        FlurryReporter flurryReporter = this.flurryReporter;
        Map<String, String> paramsMap = new HashMap<String, String>();
        String event = "Pro.Clicked";
        paramsMap.put("Icon", icon);
        flurryReporter.logEventWithParams(event, paramsMap);

        if (ensureTracker(context))
        {
            String action = "click";
            trackEvent(context, "go_pro", action, icon, null);
        }
    }

    /**
     * The action joins the target and campaign with a dot. For example, "app2" and "spring" give
     * "app2.spring", sent with no label or value.
     */
    @Override
    public final void trackCrossPromo(final Context context, final String targetId, final String campaign, final String creative)
    {
        if (ensureTracker(context))
        {
            final String category = "cross_promo";
            final String action = targetId + "." + campaign;
            trackEvent(context, category, action, null, null);
        }
    }

    /**
     * The event is logged locally on every call but sent only when ensureTracker succeeds. A null
     * value leaves the hit without a value field.
     */
    @Override
    public final void trackEvent(final Context context, final String category, final String action, final String label, final Long value)
    {
        Log.info("DradatroCommonTracker", "event: category:" + category + "   action: " + action + "  label: " + label + " value:" + value);

        if (ensureTracker(context))
        {
            final HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label);

            if (value != null)
            {
                eventBuilder.setValue(value);
            }

            final Map<String, String> params = eventBuilder.build();
            analyticsTracker.send(params);
        }
    }
}
