/*
 * Keeps one shared tracker that decides when to report app sessions and core activities to the AdX
 * SDK, and sends each event with a JSON payload built from app, user and device state. The
 * activity lifecycle callbacks onActivityStarted, onActivityPaused and onAppKilled, together with
 * skipNextStart, update the counters and flags that decide whether a start counts as a new
 * AppSession. trackCoreActivity sends at most one CoreActivity per session. Every event goes
 * through trackEvent, which also carries the premium state from one call to the next in proState.
 * connect must run first so that appContext is set; until then the tracking methods log an error
 * and send nothing.
 */
package com.dradatro.android.common.util.tracking;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.AdX.tag.AdXConnect;
import com.google.gson.Gson;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.ui.activities.BaseLoginActivity;
import com.dradatro.android.common.ui.activities.RegistrationBenefitsActivity;
import com.dradatro.android.common.ui.activities.WhatsNewActivity;
import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.common.viewmodel.ViewModel;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class AdxTracker
{
    private static final String TAG = "AdxTracker";

    /**
     * Created lazily by getInstance and shared by all callers.
     */
    private static AdxTracker instance;

    private Context appContext;

    private AdXConnect adxConnect;

    /**
     * Started minus paused activities: raised at the end of onActivityStarted and lowered at the
     * start of onActivityPaused, so 0 or less means no activity is in the foreground.
     */
    private int activityCount;

    private Activity currentActivity;

    /**
     * While true, onActivityStarted itself tracks no session; a start after a pause instead marks
     * the session as pending for the next core activity.
     */
    private boolean wasKilled;

    /**
     * Cleared by trackCoreActivity; while it is true and wasKilled is set, a start tracks no
     * session.
     */
    private boolean activityRunning;

    private boolean appSessionActive;

    /**
     * Set by skipNextStart and consumed by the next onActivityStarted.
     */
    private boolean ignoreNextStart;

    /**
     * Limits CoreActivity to one per session; it is reset whenever a new AppSession is sent.
     */
    private boolean coreActivityTracked;

    /**
     * Set when a start after a pause defers the session; trackCoreActivity sends the AppSession
     * and clears it.
     */
    private boolean newSessionPending;

    /**
     * -1 while unknown, otherwise 0 or 1 taken from the isPremium flag of the last event sent with
     * custom data.
     */
    private int proState = -1;

    private int lastOrientation = Configuration.ORIENTATION_PORTRAIT;

    private boolean paused = false;

    /**
     * Time of the last full pause while a session was active, or -1 when there is none; it drives
     * the five-minute resume window.
     */
    private long pausedAtMillis = -1;

    private AdxTracker()
    {
    }

    public static AdxTracker getInstance()
    {
        if (instance == null)
        {
            instance = new AdxTracker();
        }
        return instance;
    }

    public final void connect(Context context, int appid, boolean dev)
    {
        appContext = context;

        try
        {
            // appid > 0 is passed as the SDK's boolean argument and dev selects 2 instead of 0. An
            // exception here leaves adxConnect unchanged (null on the first call), but appContext
            // is already set, so events still go out through the static SDK call below.
            adxConnect = AdXConnect.getAdXConnectInstance(context, appid > 0, dev ? 2 : 0);
        }
        catch (Exception e)
        {
        }
    }

    public final void trackEvent(AdxEvents event, AdxCustomData custom)
    {
        if (custom == null)
        {
            Log.info(TAG, "no custom data field");
        }

        // While proState is -1, the payload goes out with proStatus null, which Gson leaves out of
        // the JSON. After that, proStatus reports the premium flag stored from the previous event
        // with custom data, not from the payload being sent.
        if (custom != null && proState == -1)
        {
            custom.proStatus = null;
            proState = custom.proStatus != null ? (custom.proStatus ? 1 : 0) : -1;
        }
        else if (custom != null)
        {
            custom.proStatus = proState == 1 ? true : false;
        }

        // CORE_ACTIVITY gets through only while coreActivityTracked is false, and it then sets the
        // flag, so a second one in the same session is dropped without a log. All other events get
        // through.
        if (!event.equals(AdxEvents.CORE_ACTIVITY) || !coreActivityTracked)
        {
            if (event.equals(AdxEvents.CORE_ACTIVITY) && !coreActivityTracked)
            {
                coreActivityTracked = true;
            }

            if (event.equals(AdxEvents.APP_SESSION))
            {
                // Starting a session clears any pause timestamp, so the five-minute window in
                // onActivityStarted starts again.
                pausedAtMillis = -1;
                appSessionActive = true;
            }

            if (appContext != null)
            {
                Log.info(TAG, "Tracked " + event.getName());

                try
                {
                    if (adxConnect != null)
                    {
                        AdXConnect.getAdXConnectEventInstance(appContext, event.getName(), "", "", custom != null ? toJson(custom) : "");
                    }
                    else
                    {
                        AdXConnect.getAdXConnectEventInstance(appContext, event.getName(), "", "", custom != null ? toJson(custom) : "");
                    }
                }
                catch (Exception e)
                {
                }

            }
            else
            {
                Log.error(TAG, "AdxTracker not initialized");
            }

            // This runs even when nothing was sent because appContext is null, so proState for the
            // next event follows this payload's isPremium.
            if (custom != null)
            {
                proState = (!custom.isPremium) ? 0 : 1;
            }
        }
    }

    /**
     * If a restart after a pause deferred the session, this first sends the AppSession. It then
     * sends one CoreActivity when duration reaches 300000, five minutes in milliseconds. For
     * example, 240000 is logged as too short, while 300000 is tracked.
     */
    public final void trackCoreActivity(long duration, boolean distanceBased)
    {
        if (appContext == null)
        {
            Log.error(TAG, "AdxTracker not initialized");
        }
        else
        {
            activityRunning = false;

            if (newSessionPending)
            {
                trackEvent(AdxTracker.AdxEvents.APP_SESSION, AdxTracker.buildCustomData(appContext));
                newSessionPending = false;
                appSessionActive = true;
                // Reset after the deferred AppSession so the CoreActivity below can still count
                // for this new session.
                coreActivityTracked = false;
            }

            if (!coreActivityTracked)
            {
                if (duration >= 5 * 60 * 1000 || 5 * 60 * 1000 == -1)
                {
                    trackEvent(AdxTracker.AdxEvents.CORE_ACTIVITY, AdxTracker.buildCustomData(appContext));
                    coreActivityTracked = true;
                }
                else
                {
                    Log.info(TAG, "No CoreActivity tracked: Activity too short");
                }
            }
            else
            {
                Log.info(TAG, "No CoreActivity tracked: Session has already a CoreActivity");
            }
        }
    }

    public final void trackFirstStart()
    {
        if (appContext == null)
        {
            Log.error(TAG, "AdxTracker not initialized");
        }
        else
        {
            trackEvent(AdxTracker.AdxEvents.FIRST_START, AdxTracker.buildCustomData(appContext));
        }
    }

    public final void setCurrentActivity(Activity currentActivity)
    {
        this.currentActivity = currentActivity;
    }

    /**
     * Walks the branches in order. A start flagged by skipNextStart clears the flag and the pause
     * state and, since trackAppSession stays true, sends a session. Login, registration-benefits
     * and what's-new screens send none. The wasKilled rules come next, then the pause rules, and
     * an already active session sends none. Whenever a session is sent, coreActivityTracked is
     * reset.
     */
    public final void onActivityStarted(Activity currentActivity)
    {
        this.currentActivity = currentActivity;
        boolean trackAppSession = true;

        if (ignoreNextStart)
        {
            ignoreNextStart = false;
            paused = false;
        }
        else if (currentActivity instanceof BaseLoginActivity || currentActivity instanceof RegistrationBenefitsActivity
                || currentActivity instanceof WhatsNewActivity)
        {
            trackAppSession = false;
            Log.info(TAG, "No Session tracked: not on MainScreen");
        }
        else if (wasKilled)
        {
            if (activityRunning)
            {
                trackAppSession = false;
                Log.info(TAG, "No Session tracked: Activity running");
            }
            else if (paused)
            {
                trackAppSession = false;
                newSessionPending = true;
                paused = false;
                Log.info(TAG, "No Session tracked: Next CoreActivity will track new Session");
            }
            else if (appSessionActive)
            {
                trackAppSession = false;
                Log.info(TAG, "No Session tracked: AppSession active");
            }
            else
            {
                trackAppSession = false;
            }
        }
        else if (paused)
        {
            // Example with a session active: paused at time t and restarted at t+4 min, the same
            // session continues. Restarted at t+6 min with no other activity counted,
            // appSessionActive is cleared and a new AppSession is sent. With no timestamp (-1),
            // only the count check applies.
            if (pausedAtMillis != -1 && pausedAtMillis + 5 * 60 * 1000 > System.currentTimeMillis())
            {
                trackAppSession = false;
                appSessionActive = true;
                Log.info(TAG, "No Session tracked: 5 minutes not passed");
            }
            else if (activityCount > 1)
            {
                trackAppSession = false;
                Log.info(TAG, "No Session tracked: multiple screens open");
            }
            else
            {
                appSessionActive = false;
            }
        }
        else if (appSessionActive)
        {
            trackAppSession = false;
            Log.info(TAG, "No Session tracked: AppSession active");
        }


        if (trackAppSession)
        {
            trackEvent(AdxTracker.AdxEvents.APP_SESSION, AdxTracker.buildCustomData(this.currentActivity));
            coreActivityTracked = false;
        }

        // Counted after the decision so that the checks above see the count without this activity.
        activityCount++;
        Log.info(TAG, "App started, activityCount: " + activityCount);
    }

    /**
     * Needs currentActivity from an earlier start or setCurrentActivity, because it reads that
     * activity's orientation. If the orientation differs from the last one recorded, the pause is
     * treated as a rotation: the count still drops, paused is left as is, and the new orientation
     * is stored. Otherwise the app counts as paused once the count reaches 0, and pausedAtMillis
     * is stamped only if a session is active.
     */
    public final void onActivityPaused()
    {
        activityCount--;

        int currentOrientation = currentActivity.getResources().getConfiguration().orientation;

        Log.info(TAG, "Orientation: " + currentOrientation);

        if (lastOrientation == currentOrientation)
        {
            if (activityCount <= 0)
            {
                if (appSessionActive)
                {
                    pausedAtMillis = System.currentTimeMillis();
                }

                paused = true;
                Log.info(TAG, "App paused, activityCount: " + activityCount);
            }
            else
            {
                paused = false;
                Log.info(TAG, "App not paused, activityCount: " + activityCount);
            }
        }
        else
        {
            Log.info(TAG, "App not pasued: Orientation changed");
            lastOrientation = currentOrientation;
        }
    }

    /**
     * Clears session state only if the app was already fully paused. The next start then falls
     * into the pause branch with no timestamp and no active session, so the activity-count check
     * decides whether a new session is sent.
     */
    public final void onAppKilled()
    {
        if (paused && activityCount <= 0)
        {
            Log.info(TAG, "App killed, activitycount: " + activityCount);
            pausedAtMillis = -1;
            appSessionActive = false;
            wasKilled = false;
            activityRunning = false;
        }
    }

    /**
     * Marks the next onActivityStarted to take the skipNextStart branch instead of the screen,
     * kill and pause checks.
     */
    public final void skipNextStart(boolean paused)
    {
        ignoreNextStart = true;
    }

    /**
     * Each constant carries the event name that is passed to the SDK and written to the log.
     */
    public enum AdxEvents
    {
        FIRST_START("FirstAppStart"), REGISTRATION("Registration"), APP_SESSION("AppSession"), CORE_ACTIVITY("CoreActivity"), IN_APP_PURCHASE("InAppPurchase");

        private final String name;

        private AdxEvents(String name)
        {
            this.name = name;
        }

        public final String getName()
        {
            return name;
        }
    }

    /**
     * Takes a snapshot of user, app and device state for one event. The stored uidt and
     * versionName must be non-null, since both are dereferenced. An empty uidt becomes null, so
     * Gson leaves the uidt key out.
     */
    public static AdxCustomData buildCustomData(Context context)
    {
        AdxCustomData adxCustomData = new AdxCustomData();

        adxCustomData.dataFormatVersion = 1;
        String userid = ViewModel.getInstance().getSettingsViewModel().getUserSettings().uidt.get();
        adxCustomData.userId = userid.equals("") ? null : userid;

        int offset = Calendar.getInstance().getTimeZone().getRawOffset();
        // Uses the raw zone offset without daylight saving, truncated to whole hours. For example,
        // +3600000 ms gives "+01:00", and -18000000 ms gives hours -5, which %03d formats as
        // "-05:00". A +5.5 h zone gives "+05:00".
        adxCustomData.timeZoneOffset = String.format(offset >= 0 ? "%s%02d:00" : "%s%03d:00", offset < 0 ? "" : "+", TimeUnit.HOURS.convert(offset, TimeUnit.MILLISECONDS));

        String appversion = ApplicationStatus.getInstance().getVersionInfo().versionName;

        // Keeps the version text before the first '@'. For example, "2.3@build" becomes "2.3", and
        // a name with no '@' is kept whole.
        adxCustomData.appVersion = appversion.substring(0, appversion.indexOf('@') == -1 ? appversion.length() : appversion.indexOf('@'));
        adxCustomData.isPremium = ApplicationStatus.getInstance().getProjectConfiguration().isPro();
        adxCustomData.deviceModel = Build.MODEL;

        // Emulator-looking models ("sdk" or "Emulator" in the name) give 9, Wi-Fi gives 2, a
        // device with no phone radio gives 0, and anything else gives 1.
        adxCustomData.connectionType = (Build.MODEL.contains("sdk") || Build.MODEL.contains("Emulator")) ? 9
                : (CommonUtils.isWifiConnected(context)) ? 2 : (((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                        .getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) ? 0 : 1;

        return adxCustomData;
    }

    /**
     * Serializes with AdxCustomData's SerializedName keys, for example {"dfv":1,"appv":"2.3",...},
     * and logs the JSON before returning it.
     */
    private static String toJson(AdxCustomData adxcustomdata)
    {
        Gson gson = new Gson();
        String json = gson.toJson(adxcustomdata);

        Log.info(TAG, json);

        return json;
    }
}
