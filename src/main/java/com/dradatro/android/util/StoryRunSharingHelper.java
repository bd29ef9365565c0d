/*
 * Shares a story run's text either through the system chooser or straight to one app's package.
 * Every path builds the same plain-text send intent from a string resource found by the run's key,
 * with the default server URL optionally added. Shares to the two signed-in networks report start,
 * failure and finish to a listener, so setSharingProgressListener must be called before
 * shareFacebook or shareTwitter.
 */
package com.dradatro.android.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.sharing.provider.Facebook;
import com.dradatro.android.common.sharing.provider.Twitter;
import com.dradatro.android.common.util.SharingProgressListener;
import com.dradatro.android.roadbike.pro.R;

/**
 * Shares a finished story run: its text comes from the run's key (string "<key>_shareText", else
 * "<key>_shareTitle", else a general congratulation). Facebook and Twitter need the user signed in
 * there; the share then goes through that network's app.
 */
public class StoryRunSharingHelper {

    /**
     * These ids go back to the listener so it can tell which network an event belongs to.
     */
    static final int PROVIDER_FACEBOOK = 8;
    static final int PROVIDER_TWITTER = 4;

    private final Activity activity;
    private SharingProgressListener listener;

    public StoryRunSharingHelper(Activity activity) {
        this.activity = activity;
    }

    public void setSharingProgressListener(SharingProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Lets the user pick any app to share with.
     */
    public void share(String storyRunKey, boolean withLink, String title) {
        // The title serves as both the intent's subject and the chooser's heading.
        Intent intent = createSendIntent(storyRunKey, withLink).putExtra(Intent.EXTRA_SUBJECT, title);
        activity.startActivity(Intent.createChooser(intent, title));
    }

    public void shareFacebook(String storyRunKey, boolean withLink) {
        shareTo(PROVIDER_FACEBOOK, Facebook.getAppInterface(activity).hasValidSession(activity), "com.facebook.katana", storyRunKey, withLink);
    }

    public void shareTwitter(String storyRunKey, boolean withLink) {
        shareTo(PROVIDER_TWITTER, Twitter.getAppInterface(activity).hasAccessToken(), "com.twitter.android", storyRunKey, withLink);
    }

    public void shareGooglePlus(String storyRunKey, boolean withLink) {
        // No sign-in check and no listener calls here, and startApp's result is dropped, so a
        // missing app gives no signal.
        startApp(createSendIntent(storyRunKey, withLink).setPackage("com.google.android.apps.plus"));
    }

    /**
     * Reports start first, then exactly one of failed or finished. Finished carries whether the
     * app could be launched, so a missing app ends as finished with false, not as failed.
     */
    private void shareTo(int providerId, boolean signedIn, String packageName, String storyRunKey, boolean withLink) {
        listener.onSharingStarted(providerId);
        if (!signedIn) {
            listener.onSharingFailed(providerId, activity.getString(R.string.story_run_share_failed));
        } else {
            listener.onSharingFinished(providerId, startApp(createSendIntent(storyRunKey, withLink).setPackage(packageName)), null);
        }
    }

    /**
     * Turns the platform's exception for a target that is not installed into false.
     */
    private boolean startApp(Intent intent) {
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    private Intent createSendIntent(String storyRunKey, boolean withLink) {
        String text = activity.getString(findString(storyRunKey));
        if (withLink) {
            // The link is the server's default URL, added after a space.
            text += " " + ApplicationStatus.getInstance().getProjectConfiguration().getDefaultUrl();
        }
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
    }

    /**
     * getIdentifier returns 0 when no string has that name, so each suffix is tried in turn. For
     * key "x" this looks up x_shareText, then x_shareTitle, and otherwise falls back to the
     * congratulation string.
     */
    private int findString(String storyRunKey) {
        for (String suffix : new String[]{"_shareText", "_shareTitle"}) {
            int id = activity.getResources().getIdentifier(storyRunKey + suffix, "string", activity.getPackageName());
            if (id != 0) {
                return id;
            }
        }
        return R.string.story_run_share_congratulation;
    }
}
