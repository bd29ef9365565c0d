/*
 * Shows the music dialog in a plain FragmentActivity and checks two things. The second button must
 * run the second listener and remove the dialog. After the activity is recreated, the dialog must
 * come back with its title and button texts.
 */
package com.dradatro.android.common.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.app.FragmentActivity;

import com.dradatro.android.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DradatroMusicDialogFragmentTest {
    /**
     * Records which listener ran; it stays null until a click.
     */
    private String clicked;

    @Test
    public void secondButtonRunsItsListenerAndCloses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DradatroMusicDialogFragment dialog = DradatroMusicDialogFragment.newInstance("Music", "Pick a player",
                "Install", "Use other", null, v -> clicked = "first", v -> clicked = "second");
        dialog.show(activity.getSupportFragmentManager(), "music");
        // show only queues the transaction. Executing it creates the dialog's view, so the button
        // can be found.
        activity.getSupportFragmentManager().executePendingTransactions();
        dialog.getView().findViewById(R.id.music_dialog_second_button).performClick();
        // Commits the dismissal, so the fragment can no longer be found by its tag.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals("second", clicked);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("music"));
    }

    @Test
    public void aRecreatedDialogShowsItsTexts() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        // Both listeners are null here, since only the restored texts are checked.
        DradatroMusicDialogFragment.newInstance("Music", "Pick a player", "Install", "Use other", "Free",
                null, null).show(controller.get().getSupportFragmentManager(), "music");
        controller.get().getSupportFragmentManager().executePendingTransactions();

        // Rebuilds the activity. The fragment found afterwards is the recreated one, so its texts
        // must come from what it kept across recreation.
        controller.recreate();

        DradatroMusicDialogFragment dialog = (DradatroMusicDialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("music");
        assertEquals("Music", dialog.titleView.getText().toString());
        assertEquals("Use other", dialog.secondButton.getText().toString());
    }
}
