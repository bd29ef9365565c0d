/*
 * Builds a notification through one API on every Android version by wrapping a
 * NotificationCompat.Builder and choosing a strategy in the constructor. On API 16 and above,
 * NBuilderV16 passes title, text and actions straight to the compat builder. Below that,
 * NBuilderOld writes them into a custom RemoteViews layout. Each public setter goes to the chosen
 * strategy. build lets the strategy finish first, which for NBuilderOld attaches the layout as
 * content, and only then has the compat builder produce the Notification. The strategies are inner
 * classes so they can reach the shared compatBuilder field.
 */
package com.dradatro.android.common.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.dradatro.android.common.R;

public class CompatibleNotificationBuilder {
    private NotificationCompat.Builder compatBuilder;
    private NBuilder builderImpl;

    private interface NBuilder {
        void addAction(int i, String str, PendingIntent pendingIntent);

        void build();

        void setContentIntent(PendingIntent pendingIntent);

        void setSmallIcon(int i);

        void setText(String str);

        void setTitle(String str);
    }

    // Pre-Jelly Bean notifications are rendered through a custom RemoteViews layout.
    private class NBuilderOld implements NBuilder {
        /**
         * remoteViews collects every field set before build. actionIds holds the layout's two
         * button slots. actionCount counts addAction calls, including calls beyond those slots.
         */
        private RemoteViews remoteViews;
        private int actionCount = 0;
        private int[] actionIds = new int[]{R.id.notification_action_1, R.id.notification_action_2};

        public NBuilderOld(Context context) {
            this.remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_custom);
        }

        @Override
        public final void setSmallIcon(int i) {
            this.remoteViews.setImageViewResource(R.id.notification_icon, i);
        }

        @Override
        public final void addAction(int i, String str, PendingIntent pendingIntent) {
            // Only the first two actions are shown and later ones are dropped. The label str is
            // not used, since the layout shows only the icon. Visibility 0 is View.VISIBLE, which
            // reveals the slot.
            if (this.actionCount < this.actionIds.length) {
                this.remoteViews.setOnClickPendingIntent(this.actionIds[this.actionCount], pendingIntent);
                this.remoteViews.setImageViewResource(this.actionIds[this.actionCount], i);
                this.remoteViews.setViewVisibility(this.actionIds[this.actionCount], 0);
            }
            this.actionCount++;
        }

        @Override
        public final void setTitle(String str) {
            this.remoteViews.setTextViewText(R.id.notification_title, str);
            this.remoteViews.setViewVisibility(R.id.notification_title, 0);
        }

        @Override
        public final void setContentIntent(PendingIntent pendingIntent) {
            compatBuilder.setContentIntent(pendingIntent);
        }

        @Override
        public final void setText(String str) {
            this.remoteViews.setTextViewText(R.id.notification_text, str);
            this.remoteViews.setViewVisibility(R.id.notification_text, 0);
        }

        @Override
        public final void build() {
            compatBuilder.setContent(this.remoteViews);
        }
    }

    /**
     * setSmallIcon and build do nothing here. The outer setSmallIcon already puts the icon on
     * compatBuilder, and the other setters write to it directly.
     */
    private class NBuilderV16 implements NBuilder {
        private NBuilderV16() {
        }

        @Override
        public final void setSmallIcon(int i) {
        }

        @Override
        public final void addAction(int i, String str, PendingIntent pendingIntent) {
            compatBuilder.addAction(i, str, pendingIntent);
        }

        @Override
        public final void setTitle(String str) {
            compatBuilder.setContentTitle(str);
        }

        @Override
        public final void setContentIntent(PendingIntent pendingIntent) {
            compatBuilder.setContentIntent(pendingIntent);
        }

        @Override
        public final void setText(String str) {
            compatBuilder.setContentText(str);
        }

        @Override
        public final void build() {
        }
    }

    /**
     * The strategy is fixed once, at construction, from the running SDK level.
     */
    public CompatibleNotificationBuilder(Context context) {
        this.compatBuilder = new NotificationCompat.Builder(context);
        if (Build.VERSION.SDK_INT >= 16) {
            this.builderImpl = new NBuilderV16();
        } else {
            this.builderImpl = new NBuilderOld(context);
        }
    }

    public final void setSmallIcon(int i) {
        // The icon always goes to compatBuilder, whichever strategy is in use; the old strategy
        // also shows it in its layout.
        this.compatBuilder.setSmallIcon(i);
        this.builderImpl.setSmallIcon(i);
    }

    public final void addAction(int i, String str, PendingIntent pendingIntent) {
        this.builderImpl.addAction(i, str, pendingIntent);
    }

    public final void setTitle(String str) {
        this.builderImpl.setTitle(str);
    }

    public final void setContentIntent(PendingIntent pendingIntent) {
        this.builderImpl.setContentIntent(pendingIntent);
    }

    public final void setText(String str) {
        this.builderImpl.setText(str);
    }

    public final Notification build() {
        // Must run before compatBuilder.build(), otherwise the old strategy's layout would not yet
        // be set as the notification content.
        this.builderImpl.build();
        return this.compatBuilder.build();
    }
}
