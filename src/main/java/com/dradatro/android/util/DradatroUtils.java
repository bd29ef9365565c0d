package com.dradatro.android.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.dradatro.android.activities.GoProActivity;
import com.dradatro.android.common.util.tracking.CommonTrackingHelper;
import com.dradatro.android.data.Workout;
import android.support.v4.app.NotificationCompat;

import com.dradatro.android.roadbike.pro.R;

import java.io.File;

/**
 * Helpers of the road bike app.
 */
public class DradatroUtils {

    public static float celsiusToFahrenheit(float celsius) {
        return celsius * 9f / 5f + 32f;
    }

    /**
     * A view intent for the file, typed by its extension so that a matching viewer (for example
     * Google Earth for .kml) is offered.
     */
    public static Intent getViewFileIntent(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (type != null) {
            intent.setDataAndType(Uri.fromFile(file), type);
        } else {
            intent.setData(Uri.fromFile(file));
        }
        return intent;
    }

    /**
     * Sums up a workout in one line: how many intervals it has and, when known, how long it takes.
     */
    public static WorkoutDescription getWorkoutDescription(Context context, Workout workout) {
        int count = workout.intervals != null ? workout.intervals.size() : 0;
        String text = context.getResources().getQuantityString(R.plurals.workout_interval_count, count, count);
        if (workout.overallDurationInSeconds > 0) {
            text = context.getString(R.string.workout_description_with_duration, text,
                    DradatroFormatter.formatDuration(workout.overallDurationInSeconds * 1000L, true));
        }
        return new WorkoutDescription(text);
    }

    public static class WorkoutDescription {
        private final CharSequence text;

        WorkoutDescription(CharSequence text) {
            this.text = text;
        }

        public CharSequence getText() {
            return text;
        }
    }

    /**
     * Opens the go-pro page for a locked pro feature; the source (for example "geotag_button")
     * names the button that led there and is tracked as the pro click's icon.
     */
    public static void showGoPro(Activity activity, String source) {
        CommonTrackingHelper.getTracker().trackProClick(activity, source);
        activity.startActivity(new Intent(activity, GoProActivity.class));
    }

    private static final String SESSION_NOTIFICATION_CHANNEL = "session";

    /**
     * The notification of a recording session; a tap opens the given activity. With ongoing true
     * it cannot be swiped away.
     */
    public static Notification buildSessionNotification(Service service, Class<?> activityClass, boolean ongoing) {
        Intent intent = new Intent(service, activityClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(service, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0));
        String title = service.getString(R.string.app_name);
        String text = service.getString(R.string.session_notification_text);
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(SESSION_NOTIFICATION_CHANNEL,
                    service.getString(R.string.session_notification_channel), NotificationManager.IMPORTANCE_LOW));
            return new Notification.Builder(service, SESSION_NOTIFICATION_CHANNEL)
                    .setSmallIcon(R.drawable.ic_notification_session)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setContentIntent(contentIntent)
                    .setOngoing(ongoing)
                    .build();
        }
        return new NotificationCompat.Builder(service)
                .setSmallIcon(R.drawable.ic_notification_session)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setOngoing(ongoing)
                .build();
    }
}
