package com.dradatro.android.common.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.dradatro.android.common.util.CommonUtils;

/**
 * Receives the alarms that {@link NotificationSender} schedules and shows their notification: title,
 * subtitle, icons and the activity that a tap opens, all read from the intent's extras.
 */
public class NotificationReceiver extends BroadcastReceiver {
    static final String EXTRA_TITLE = "com.dradatro.android.common.notification.Title";
    static final String EXTRA_SUBTITLE = "com.dradatro.android.common.notification.Subtitle";
    static final String EXTRA_SMALL_ICON_ID = "com.dradatro.android.common.notification.SmallIconId";
    static final String EXTRA_LARGE_ICON_ID = "com.dradatro.android.common.notification.LargeIconId";
    static final String EXTRA_CONTENT_INTENT_CLASS_NAME = "com.dradatro.android.common.notification.ContentIntentClassName";
    static final String EXTRA_CONTENT_INTENT_BUNDLE = "com.dradatro.android.common.notification.ContentIntentBundle";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(intent.getStringExtra(EXTRA_TITLE))
                .setContentText(intent.getStringExtra(EXTRA_SUBTITLE))
                .setSmallIcon(intent.getIntExtra(EXTRA_SMALL_ICON_ID, 0))
                .setAutoCancel(true);

        int largeIconId = intent.getIntExtra(EXTRA_LARGE_ICON_ID, 0);
        if (largeIconId != 0) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIconId));
        }

        // The type is the sender's unique name, so each name keeps one notification of its own,
        // and its id as request code keeps one pending intent of its own (with its own extras).
        String type = intent.getType();
        int id = type != null ? type.hashCode() : 0;

        String className = intent.getStringExtra(EXTRA_CONTENT_INTENT_CLASS_NAME);
        try {
            Intent contentIntent = new Intent(context, Class.forName(className));
            Bundle extras = intent.getBundleExtra(EXTRA_CONTENT_INTENT_BUNDLE);
            if (extras != null) {
                contentIntent.putExtras(extras);
            }
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= 23) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            builder.setContentIntent(PendingIntent.getActivity(context, id, contentIntent, flags));
        } catch (ClassNotFoundException e) {
            CommonUtils.logError(this, "content intent class not found: " + className, e);
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, builder.build());
    }
}
