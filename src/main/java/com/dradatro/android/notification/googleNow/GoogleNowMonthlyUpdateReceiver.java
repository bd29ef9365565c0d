/*
 * Schedules an alarm for the first day of the next month at 08:00 and, when that alarm fires,
 * starts GoogleNowCardUpdateService as a wakeful service. The next fire time is stored in the
 * default shared preferences under nextMonthlyCardTimestamp. resetCardOnStartup uses that stored
 * time to re-register the alarm, or computes a new time when none is stored.
 * scheduleNextMonthlyUpdate replaces the alarm only when the computed time is later than the
 * stored one or the stored one has already passed. The scheduling methods read the context field,
 * so they need the instance made through getInstance.
 */
package com.dradatro.android.notification.googleNow;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.content.WakefulBroadcastReceiver;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import com.dradatro.android.common.util.log.Logger;

public class GoogleNowMonthlyUpdateReceiver extends WakefulBroadcastReceiver
{

    /**
     * Lazily created shared instance; it keeps the context from the first getInstance call, and
     * later calls ignore their argument.
     */
    private static GoogleNowMonthlyUpdateReceiver instance;
    private static final String TAG = GoogleNowMonthlyUpdateReceiver.class.getName();
    /**
     * Set only by the one-argument constructor; an instance built with the no-argument constructor
     * has it null.
     */
    private Context context;

    public GoogleNowMonthlyUpdateReceiver()
    {
    }

    public GoogleNowMonthlyUpdateReceiver(Context context)
    {
        this();
        this.context = context;
    }

    public static GoogleNowMonthlyUpdateReceiver getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new GoogleNowMonthlyUpdateReceiver(context);
        }
        return instance;
    }

    private void setAlarm(long timestamp)
    {
        // The time is written before the alarm is set, so resetCardOnStartup can restore it later.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("nextMonthlyCardTimestamp", timestamp).apply();
        AlarmManager alarmManager = (AlarmManager)context.getSystemService("alarm");
        Intent intent = new Intent(context, GoogleNowMonthlyUpdateReceiver.class);
        // FLAG_UPDATE_CURRENT
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0x8000000);
        // Cancelling first leaves at most one pending alarm for this broadcast intent.
        alarmManager.cancel(pendingIntent);
        // alarm type 1 is RTC
        if (Build.VERSION.SDK_INT >= 19)
        {
            // setExact exists from API 19; older devices fall back to set.
            alarmManager.setExact(1, timestamp, pendingIntent);
        } else
        {
            alarmManager.set(1, timestamp, pendingIntent);
        }
        Logger.debug(TAG, (new StringBuilder()).append("alarm set").append("").toString());
    }

    public void onReceive(Context context, Intent intent)
    {
        Logger.debug(TAG, "onReceive in now");
        // Hands the work to GoogleNowCardUpdateService; startWakefulService holds a wake lock for
        // it until the service completes.
        startWakefulService(context, new Intent(context, GoogleNowCardUpdateService.class));
    }

    public final void resetCardOnStartup()
    {
        // Zero is the default for a missing key and means no alarm was ever stored.
        long storedTimestamp = PreferenceManager.getDefaultSharedPreferences(context).getLong("nextMonthlyCardTimestamp", 0L);
        if (storedTimestamp != 0L)
        {
            setAlarm(storedTimestamp);
        } else
        {
            scheduleNextMonthlyUpdate();
        }
        Logger.debug(TAG, "reset google now card after startup");
    }

    public final void scheduleNextMonthlyUpdate()
    {
        long now = Calendar.getInstance().getTimeInMillis();
        long storedTimestamp = PreferenceManager.getDefaultSharedPreferences(context).getLong("nextMonthlyCardTimestamp", 0L);
        // first day of the next month at 08:00:00.000
        Calendar calendar = Calendar.getInstance();
        // The month is added before the day is set to 1, so a month-end day that the next month
        // lacks cannot move the result into a later month.
        calendar.add(2, 1);
        calendar.set(5, 1);
        calendar.set(11, 8);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        // Both formatters only feed the debug log line.
        DateFormat dateformat = SimpleDateFormat.getDateInstance(0);
        SimpleDateFormat simpledateformat = new SimpleDateFormat("HHmmss");
        Date date = calendar.getTime();
        Logger.debug(TAG, (new StringBuilder()).append("date: ").append(simpledateformat.format(date)).append(", ").append(dateformat.format(date)).toString());
        long nextTimestamp = calendar.getTimeInMillis();
        // A stored value of 0 always reschedules. A stored time still in the future that is not
        // earlier than the computed one is kept as it is.
        if (nextTimestamp > storedTimestamp || storedTimestamp < now)
        {
            setAlarm(nextTimestamp);
        }
    }
}
