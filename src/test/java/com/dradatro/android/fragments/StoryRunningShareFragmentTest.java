/*
 * Shows StoryRunningShareFragment as a dialog for a story run stored through the content resolver
 * and checks its congratulation, share options and share intent. showStoredStoryRun inserts the
 * row, opens the dialog for its id and lets the main looper run so the fragment can load the run;
 * both tests start from it.
 */
package com.dradatro.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.dradatro.android.contentProvider.storyrunning.StoryRunningFacade;
import com.dradatro.android.roadbike.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class StoryRunningShareFragmentTest {

    /**
     * Inserts a story run whose only set column is story_run_key, takes the new row id from the
     * returned URI and narrows it to int for newInstance.
     */
    private static StoryRunningShareFragment showStoredStoryRun(FragmentActivity activity) throws Exception {
        ContentValues values = new ContentValues();
        values.put("story_run_key", "alps");
        long id = ContentUris.parseId(activity.getContentResolver().insert(StoryRunningFacade.CONTENT_URI_STORY_RUN, values));

        StoryRunningShareFragment fragment = StoryRunningShareFragment.newInstance((int) id);
        fragment.show(activity.getSupportFragmentManager(), "share");
        // Makes show take effect at once; the loop then idles the main looper about 200 ms so
        // loading of the stored run can finish.
        activity.getSupportFragmentManager().executePendingTransactions();
        for (int i = 0; i < 20; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return fragment;
    }

    @Test
    public void showsTheCongratulationAndTheShareChoicesOfAStoredStoryRun() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StoryRunningShareFragment fragment = showStoredStoryRun(activity);
        View view = fragment.getView();

        assertEquals(activity.getString(R.string.story_run_share_congratulation),
                ((TextView) view.findViewById(R.id.fragment_story_running_share_congratulation_text)).getText().toString());
        // The Google+ and generic share containers are both offered.
        assertEquals(View.VISIBLE, view.findViewById(R.id.fragment_story_running_share_gplus_container).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.fragment_story_running_share_share_container).getVisibility());

        // not signed in to Facebook: the share fails and the icon comes back
        view.findViewById(R.id.fragment_story_running_share_facebook_container).performClick();
        assertEquals(View.GONE, view.findViewById(R.id.fragment_story_running_share_facebook_progress).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.fragment_story_running_share_facebook).getVisibility());

        assertTrue(fragment.getDialog().isShowing());
        // The Done button dismisses the dialog.
        view.findViewById(R.id.fragment_story_running_share_done_button).performClick();
        assertFalse(fragment.getDialog().isShowing());
    }

    @Test
    public void sharesAStoryRunWithoutAShareTitleUnderTheCongratulation() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StoryRunningShareFragment fragment = showStoredStoryRun(activity);

        // Sharing starts a chooser whose title is the congratulation string itself.
        fragment.getView().findViewById(R.id.fragment_story_running_share_share_container).performClick();

        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.story_run_share_congratulation), chooser.getStringExtra(Intent.EXTRA_TITLE));
    }
}
