/*
 * Schedules a notification for later by building an intent for NotificationReceiver that carries
 * the text, icons and target activity as extras, then handing it to the AlarmManager as a
 * broadcast. Calls must come in the order initNotification, optional setLargeIconId, then
 * schedule. schedule consumes the intent, so each alarm needs its own initNotification, and calls
 * out of order only log an error.
 */
package com.dradatro.android.common.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dradatro.android.common.util.CommonUtils;

public class NotificationSender {
    private AlarmManager alarmManager;
    private Context context;
    private Intent intent;

    public NotificationSender(Context context) {
        this.context = context;
        this.alarmManager = (AlarmManager) context.getSystemService("alarm");
    }

    public final void initNotification(String title, String description, int smallIconId, Class<?> contentIntentClass, Bundle contentIntentExtras, String uniqueName) {
        this.intent = new Intent(this.context, NotificationReceiver.class);
        this.intent.putExtra("com.dradatro.android.common.notification.Title", title);
        this.intent.putExtra("com.dradatro.android.common.notification.Subtitle", description);
        this.intent.putExtra("com.dradatro.android.common.notification.SmallIconId", smallIconId);
        // The target activity is stored by class name as a string extra, not as a Class object.
        this.intent.putExtra("com.dradatro.android.common.notification.ContentIntentClassName", contentIntentClass.getName());
        this.intent.putExtra("com.dradatro.android.common.notification.ContentIntentBundle", contentIntentExtras);
        // The type takes part in intent matching, so with the request code fixed at 0, uniqueName
        // is what tells scheduled notifications apart.
        this.intent.setType(uniqueName);
    }

    public final void setLargeIconId(int largeIconId) {
        if (this.intent != null) {
            this.intent.putExtra("com.dradatro.android.common.notification.LargeIconId", largeIconId);
            return;
        }
        CommonUtils.logError(this, "init() has not been called before!", null);
    }

    public final void schedule(long millis, int value) {
        if (this.intent != null) {
            this.alarmManager.set(1, millis, PendingIntent.getBroadcast(this.context, 0, this.intent, 134217730));
            this.intent = null;
            return;
        }
        CommonUtils.logError(this, "init() has not been called before!", null);
    }
}
