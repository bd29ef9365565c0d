/*
 * Checks OldWhatsNewActivity with a page added to the project configuration's what's-new provider.
 * The page's title and the activity title are shown, and the go-pro menu item is visible for a
 * page that asks for it. The done item opens the activity named in the "class" extra and finishes,
 * and a page button without a link opens the app's default URL. start() adds the page, builds the
 * activity and idles the main looper before returning.
 */
package com.dradatro.android.common.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.viewmodel.WhatsNewViewModel;
import com.dradatro.android.roadbike.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class OldWhatsNewActivityTest {

    private OldWhatsNewActivity start(WhatsNewViewModel page) {
        // Added to the shared list before the activity is built, so the activity finds the page
        // when it creates its views.
        ApplicationStatus.getInstance().getProjectConfiguration().getWhatsNewProvider().getWhatsNewModels().add(page);
        // The "class" extra names the activity opened once the user is done; plain Activity keeps
        // that target simple.
        Intent intent = new Intent().putExtra("class", Activity.class.getName());
        OldWhatsNewActivity activity = Robolectric.buildActivity(OldWhatsNewActivity.class, intent).setup().get();
        // Runs work posted during setup, so the views and menu are ready when the test inspects
        // them.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void showsThePageWithGoProAndDoneOpensTheNextScreen() {
        OldWhatsNewActivity activity = start(new WhatsNewViewModel(R.drawable.sporttype3, true, R.string.go_pro_grade_title, R.string.go_pro_grade_text, R.drawable.sporttype3, false, true));

        assertEquals("Grade", ((TextView) activity.findViewById(R.id.whats_new_title)).getText().toString());
        // The activity title is checked alongside the page title, which comes from
        // go_pro_grade_title.
        assertEquals("What's new in 1.0", activity.getTitle().toString());

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertTrue(shadow.getOptionsMenu().findItem(R.id.menu_go_pro).isVisible());
        // Pressing done must start the named activity and finish this one.
        shadow.clickMenuItem(R.id.menu_done);
        assertEquals(Activity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aButtonWithoutALinkOpensTheDefaultUrl() {
        // The longer constructor with trailing nulls gives a page whose button has no link of its
        // own.
        OldWhatsNewActivity activity = start(new WhatsNewViewModel(R.drawable.sporttype3, false, R.string.go_pro_grade_title, R.string.go_pro_grade_text, R.drawable.sporttype3, false, false, true, null, null, null));

        activity.findViewById(R.id.whats_new_button).performClick();

        // The started intent's data is the default URL used when the page has no link.
        assertEquals("http://www.fitnessapp.example", Shadows.shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
