/*
 * Checks that a NotificationSender set up with initNotification and then schedule leaves an alarm
 * that produces the expected notification when its broadcast reaches NotificationReceiver. Every
 * test follows the same path. The alarm is read back from Robolectric's AlarmManager shadow, its
 * saved broadcast intent is passed straight to onReceive, and the posted notification is read from
 * the NotificationManager shadow. Each test calls initNotification before schedule. The third test
 * reconfigures one sender between two schedule calls to show that each notification keeps its own
 * content intent.
 */
package com.dradatro.android.common.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dradatro.android.activities.NavigatorActivity;
import com.dradatro.android.roadbike.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationSenderTest {

    /**
     * Used by both the sender and the helper, so the alarms and notifications the sender creates
     * show up in the shadows queried here.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Delivers the alarm that was scheduled last, as AlarmManager would at its time. */
    private Notification deliverScheduledAlarm(long triggerAt) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // Fails early if the alarm's time differs from the one passed to schedule, for example
        // 123456 ms in the first test.
        assertEquals(triggerAt, alarm.getTriggerAtMs());
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        // The pending intent must target NotificationReceiver; otherwise calling that receiver
        // below would not match what the alarm would deliver.
        assertEquals(NotificationReceiver.class.getName(), broadcast.getComponent().getClassName());

        // Calling onReceive directly delivers the saved broadcast with its extras without waiting
        // for the alarm time.
        new NotificationReceiver().onReceive(context, broadcast);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Index 0 is the notification just delivered, because every test that uses this helper
        // schedules only one alarm.
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void scheduledNotificationShowsItsTextsAndOpensTheGivenScreen() {
        Bundle extras = new Bundle();
        extras.putString("from", "reminder");
        NotificationSender sender = new NotificationSender(context);
        // The arguments are title, text, small icon, the activity to open, the extras for that
        // activity and a tag string.
        sender.initNotification("Time to ride", "The weather is fine", R.drawable.ic_action_download, NavigatorActivity.class, extras, "reminder");
        sender.schedule(123456L, 1);

        Notification notification = deliverScheduledAlarm(123456L);

        assertEquals("Time to ride", shadowOf(notification).getContentTitle());
        assertEquals("The weather is fine", shadowOf(notification).getContentText());
        // The content intent's saved intent shows both which activity a tap opens and that the
        // extras bundle reached it.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NavigatorActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("reminder", opened.getStringExtra("from"));
    }

    @Test
    public void notificationUsesTheIconsItWasGiven() {
        NotificationSender sender = new NotificationSender(context);
        // The extras are null here, so building the notification must work without a bundle.
        sender.initNotification("Download", "Maps ready", R.drawable.ic_action_download, NavigatorActivity.class, null, "maps");
        // The large icon is set after initNotification and before schedule, and must still reach
        // the posted notification.
        sender.setLargeIconId(R.drawable.ic_action_download);
        sender.schedule(1000L, 2);

        Notification notification = deliverScheduledAlarm(1000L);

        assertEquals(R.drawable.ic_action_download, notification.getSmallIcon().getResId());
        // The large icon arrives as a decoded bitmap, and its 32-pixel width shows the drawable id
        // was turned into an image rather than dropped.
        assertEquals(32, notification.getLargeIcon().getBitmap().getWidth());
    }

    @Test
    public void eachNotificationOpensWithItsOwnExtras() throws Exception {
        NotificationSender sender = new NotificationSender(context);
        sender.initNotification("Download", "Maps ready", R.drawable.ic_action_download, NavigatorActivity.class, extrasFrom("maps"), "maps");
        sender.schedule(1000L, 1);
        // The same sender is reconfigured with different extras and a different tag before the
        // second schedule call.
        sender.initNotification("Time to ride", "The weather is fine", R.drawable.ic_action_download, NavigatorActivity.class, extrasFrom("reminder"), "reminder");
        sender.schedule(2000L, 2);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // Every scheduled alarm is delivered, not only the next one, so both notifications get
        // posted.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            new NotificationReceiver().onReceive(context, shadowOf(alarm.operation).getSavedIntent());
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the hash code of its tag string "maps", which the test
        // expects to be its id, and its content intent is fired.
        shadowOf(manager).getNotification("maps".hashCode()).contentIntent.send();

        // If both content intents resolved to one PendingIntent, the later "reminder" extras could
        // replace the first ones; reading "maps" here rules that out.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals("maps", opened.getStringExtra("from"));
    }

    /**
     * Builds a bundle holding only the "from" string, which is the key each test reads back from
     * the opened intent.
     */
    private static Bundle extrasFrom(String from) {
        Bundle extras = new Bundle();
        extras.putString("from", from);
        return extras;
    }
}
