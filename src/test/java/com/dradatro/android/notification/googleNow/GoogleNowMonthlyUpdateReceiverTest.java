/*
 * A Robolectric test of the monthly card. It stores sessions across three months, fires
 * GoogleNowMonthlyUpdateReceiver and checks that the receiver starts GoogleNowCardUpdateService.
 * It then runs that service's intent by hand. Its results are read from ShadowLog messages, from
 * the next alarm on the shadow AlarmManager and from the default shared preferences. logged()
 * searches the log for an exact message.
 */
package com.dradatro.android.notification.googleNow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.dradatro.android.contentProvider.DradatroContentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class GoogleNowMonthlyUpdateReceiverTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Inserts one complete session with sport type 3 and the given start time and distance,
     * straight through the content provider.
     */
    private void storeRide(Calendar start, long distance) {
        ContentValues values = new ContentValues();
        values.put("startTime", start.getTimeInMillis());
        values.put("distance", distance);
        values.put("sportType", 3);
        values.put("isComplete", 1);
        context.getContentResolver().insert(DradatroContentProvider.SESSION_URI, values);
    }

    @Test
    public void theMonthlyAlarmBuildsTheCardOfTheMonthJustEndedWhichGoogleNowRefuses() {
        Calendar lastMonth = Calendar.getInstance();
        // Setting day 15 before stepping back keeps the ride well inside its month.
        lastMonth.set(Calendar.DAY_OF_MONTH, 15);
        lastMonth.add(Calendar.MONTH, -1);
        storeRide(lastMonth, 8000);
        storeRide(lastMonth, 4000);
        Calendar monthBefore = (Calendar) lastMonth.clone();
        monthBefore.add(Calendar.MONTH, -1);
        storeRide(monthBefore, 5000);
        // Last month has 8000 + 4000 = 12000 m, giving "12.00 km", and the month before has 5000
        // m, giving "5.00 km". The 30000 m ride in the current month must appear in neither
        // figure.
        storeRide(Calendar.getInstance(), 30000);

        new GoogleNowMonthlyUpdateReceiver().onReceive(context, new Intent(context, GoogleNowMonthlyUpdateReceiver.class));
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GoogleNowCardUpdateService.class.getName(), started.getComponent().getClassName());
        // handleIntent runs the service's work synchronously on the test thread, so the log lines
        // exist when the asserts run.
        Robolectric.buildIntentService(GoogleNowCardUpdateService.class, started).create().handleIntent();

        String month = new SimpleDateFormat("MMMM yyyy").format(lastMonth.getTime());
        assertTrue(logged("monthly card: Your rides in " + month + ": 12.00 km, 5.00 km the month before"));
        assertTrue(logged("monthly card not sent, no access token: Google Now is not available"));
        // the next card is due on the first of next month at 08:00
        Calendar next = Calendar.getInstance();
        // The month is added first and the day set to 1 afterwards, so a current date late in the
        // month cannot skip ahead.
        next.add(Calendar.MONTH, 1);
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.set(Calendar.HOUR_OF_DAY, 8);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        assertEquals(next.getTimeInMillis(), Shadows.shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);
        // The alarm and the stored preference must hold the same timestamp.
        assertEquals(next.getTimeInMillis(), PreferenceManager.getDefaultSharedPreferences(context).getLong("nextMonthlyCardTimestamp", 0));
    }

    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }
}
