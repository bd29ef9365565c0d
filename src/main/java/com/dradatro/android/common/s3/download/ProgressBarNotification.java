/*
 * Shows one foreground-service notification with a progress bar across a run of steps, then
 * replaces it with a done, cancel or fail message. The constructor prepares a single
 * NotificationCompat builder, with an optional tap intent back to an activity. start() must come
 * first: it fetches the NotificationManager, resets the step count and makes the service
 * foreground. advance() moves to the next step and sets the step text, and updateProgress() maps
 * the current step's 0–100 progress onto the overall bar. finish(), cancel() or fail() post the
 * closing text and leave foreground, and every post uses the same id so each one replaces the
 * last.
 */
package com.dradatro.android.common.s3.download;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;

public class ProgressBarNotification
{
    /**
     * Kept as a Service rather than a plain Context because start and the ending methods call
     * startForeground and stopForeground on it.
     */
    private final Service context;
    private final Context applicationContext;
    /**
     * Every post, including the one from startForeground, uses this one id, so each notify
     * replaces the notification already shown instead of adding another.
     */
    private final int notificationId;

    /**
     * Mutated in place by every method, so title, text and progress set by one call carry over
     * into every later post until changed.
     */
    private final NotificationCompat.Builder builder;
    private NotificationManager notificationManager;
    private ProgressBarNotificationTexts texts;

    private volatile int currentStep = 0;
    private volatile int maxProgress;
    /**
     * Gates every public method except the constructor: false until start() and again after
     * finish, cancel or fail, so calls outside that window do nothing; it also keeps
     * notificationManager, which only start() assigns, from being used while still null.
     */
    private boolean isForeground = false;

    public ProgressBarNotification(Service context, Class<? extends Activity> activityToReturnTo,
            ProgressBarNotificationTexts notificationTexts)
    {
        notificationId = 1033;
        this.context = context;
        applicationContext = context.getApplicationContext();
        builder = new NotificationCompat.Builder(applicationContext);
        // With no activity, no content intent is set and tapping the notification opens nothing.
        if (null != activityToReturnTo)
        {
            Intent notificationIntent = new Intent(applicationContext, activityToReturnTo);
            // With SINGLE_TOP, an activity already at the top of its task receives the intent
            // rather than being created again.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent intent = PendingIntent.getActivity(applicationContext, 0, notificationIntent, 0);

            builder.setContentIntent(intent);
        }
        texts = notificationTexts;
        // A null argument becomes a texts object whose strings are all empty, so the later reads
        // of texts never meet a null object.
        if (texts == null)
        {
            texts = new ProgressBarNotificationTexts();
        }
    }

    private void updateText(String title, String text)
    {
        builder.setContentTitle(title);
        builder.setContentText(text);
    }

    /**
     * totalSteps becomes the divisor in updateProgress, and currentStep goes back to 0, so
     * advance() must be called before the first step's progress is reported.
     */
    public final void start(int totalSteps, int smallIconId)
    {
        isForeground = true;
        notificationManager = (NotificationManager)applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
        currentStep = 0;
        maxProgress = totalSteps;
        builder.setSmallIcon(smallIconId);
        // mark as foreground service
        context.startForeground(notificationId, builder.build());
    }

    /**
     * Call once at the start of each step; the first call makes currentStep 1.
     */
    public final void advance()
    {
        if (isForeground)
        {
            currentStep += 1;
            String progressString = "";
            try
            {
                // Both numbers are passed as strings, so the format needs %s placeholders: "%s of
                // %s" with step 2 of 5 gives "2 of 5". The default empty format gives an empty
                // text, not the fallback.
                progressString = String.format(texts.progressFormat, String.valueOf(currentStep),
                        String.valueOf(maxProgress));
            }
            catch (Exception e)
            {
                // this catch is necessary because String.format() might complain about params etc
                progressString = String.valueOf(currentStep) + " / " + String.valueOf(maxProgress);
            }
            updateText(texts.title, progressString);
            // Resets the bar to the start of the new step and posts the new step text together
            // with it.
            updateProgress(0);
        }
    }

    /**
     * Updates Progress Bar between 0 and 100. That value should be the progress of the current
     * download!
     */
    public final void updateProgress(int currentProgress)
    {
        if (isForeground)
        {
            // Completed steps plus the fraction of the current one, over all steps: step 2 of 4 at
            // 50 gives (2 - 1 + 0.5) / 4 = 0.375, shown as 37. The 100f and float casts keep the
            // division from truncating to 0.
            int realProgress = (int)(100 * ((currentStep - 1 + (currentProgress / 100f)) / (float)maxProgress));
            builder.setProgress(100, realProgress, false);
            notificationManager.notify(notificationId, builder.build());
        }
    }

    public final void finish()
    {
        if (isForeground)
        {
            updateText(texts.doneTitle, texts.doneText);
            // A maximum and progress of 0 with determinate mode removes the bar from the
            // notification.
            builder.setProgress(0, 0, false);
            // stopForeground(true) removes the ongoing notification, and the notify after it
            // reposts it under the same id as an ordinary one; in the reverse order the done
            // message would be removed.
            context.stopForeground(true);
            notificationManager.notify(notificationId, builder.build());
            // After this every method is ignored until start() is called again.
            isForeground = false;
        }
    }

    /**
     * Same sequence as finish(), but posts the cancel title and text.
     */
    public final void cancel()
    {
        if (isForeground)
        {
            updateText(texts.cancelTitle, texts.cancelText);
            builder.setProgress(0, 0, false);
            context.stopForeground(true);
            notificationManager.notify(notificationId, builder.build());
            isForeground = false;
        }
    }

    /**
     * Same sequence as finish(), but posts the fail title and text.
     */
    public final void fail()
    {
        if (isForeground)
        {
            updateText(texts.failTitle, texts.failText);
            builder.setProgress(0, 0, false);
            context.stopForeground(true);
            notificationManager.notify(notificationId, builder.build());
            isForeground = false;
        }
    }

    /**
     * Parcelable set of user-facing strings; every field starts as an empty string.
     */
    public static class ProgressBarNotificationTexts implements Parcelable
    {
        private String failTitle = "";
        private String failText = "";
        private String doneTitle = "";
        private String doneText = "";
        private String cancelTitle = "";
        private String cancelText = "";
        private String title = "";
        private String progressFormat = "";

        public ProgressBarNotificationTexts()
        {
        }

        /**
         * Fields are read in exactly the order writeToParcel writes them; changing one order
         * without the other would swap texts.
         */
        public ProgressBarNotificationTexts(Parcel data)
        {
            failText = data.readString();
            failTitle = data.readString();
            doneText = data.readString();
            doneTitle = data.readString();
            cancelText = data.readString();
            cancelTitle = data.readString();
            progressFormat = data.readString();
            title = data.readString();
        }

        public final void setFailTitle(String failTitle)
        {
            this.failTitle = failTitle;
        }

        public final void setFailText(String failText)
        {
            this.failText = failText;
        }

        public final void setDoneTitle(String doneTitle)
        {
            this.doneTitle = doneTitle;
        }

        public final void setDoneText(String doneText)
        {
            this.doneText = doneText;
        }

        public final void setCancelTitle(String cancelTitle)
        {
            this.cancelTitle = cancelTitle;
        }

        public final void setCancelText(String cancelText)
        {
            this.cancelText = cancelText;
        }

        public final void setTitle(String title)
        {
            this.title = title;
        }

        public final void setProgressFormat(String progressFormat)
        {
            this.progressFormat = progressFormat;
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags)
        {
            // writeOrEmpty turns a null passed to a setter into an empty string, so the object
            // read back holds no nulls.
            writeOrEmpty(out, failText);
            writeOrEmpty(out, failTitle);
            writeOrEmpty(out, doneText);
            writeOrEmpty(out, doneTitle);
            writeOrEmpty(out, cancelText);
            writeOrEmpty(out, cancelTitle);
            writeOrEmpty(out, progressFormat);
            writeOrEmpty(out, title);
        }

        private static void writeOrEmpty(Parcel out, String field)
        {
            out.writeString((field != null) ? field : "");
        }

        /**
         * Parcelable requires this static CREATOR to rebuild instances from a Parcel.
         */
        public static final Parcelable.Creator<ProgressBarNotificationTexts> CREATOR = new Parcelable.Creator<ProgressBarNotificationTexts>()
        {
            @Override
            public ProgressBarNotificationTexts createFromParcel(Parcel source)
            {
                return new ProgressBarNotificationTexts(source);
            }

            @Override
            public ProgressBarNotificationTexts[] newArray(int size)
            {
                return new ProgressBarNotificationTexts[size];
            }
        };
    }
}
