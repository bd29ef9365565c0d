/*
 * Checks when WhatsNewUtil decides to show the what's-new screens. The decision rests on two
 * things: the stored versionCode setting and the pages registered with the project's what's-new
 * provider. Each test builds a Robolectric activity, may add one page and reset versionCode to 0,
 * then calls shouldShowWhatsNew. The upgrade test also starts the screen and reads the launched
 * intent from the activity's shadow.
 */
package com.dradatro.android.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.ui.activities.OldWhatsNewActivity;
import com.dradatro.android.common.viewmodel.GeneralSettings;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.common.viewmodel.WhatsNewViewModel;
import com.dradatro.android.roadbike.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class WhatsNewUtilTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private GeneralSettings settings() {
        return ViewModel.getInstance().getSettingsViewModel().getGeneralSettings();
    }

    /**
     * Appends one page to the provider's list of models. Without a page, shouldShowWhatsNew must
     * return false even when versionCode is 0, as the last test checks.
     */
    private void addNewsPage() {
        ApplicationStatus.getInstance().getProjectConfiguration().getWhatsNewProvider().getWhatsNewModels()
                .add(new WhatsNewViewModel(R.drawable.sporttype3, false, R.string.go_pro_grade_title, R.string.go_pro_grade_text, R.drawable.sporttype3, false, false));
    }

    @Test
    public void anUpgradeShowsWhatsNewUntilItIsStarted() {
        addNewsPage();
        // A stored version code of 0 makes the check report an upgrade and set isUpgrade to true.
        // The fresh-install test skips this step and expects isUpgrade to stay false.
        settings().versionCode.set(0);

        assertTrue(WhatsNewUtil.shouldShowWhatsNew(activity));
        assertTrue(settings().isUpgrade.get());

        WhatsNewUtil.startWhatsNew(activity, Activity.class);
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(OldWhatsNewActivity.class.getName(), started.getComponent().getClassName());
        // The activity class passed to startWhatsNew must arrive as the "class" string extra of
        // the launched intent.
        assertEquals(Activity.class.getName(), started.getStringExtra("class"));
        // Starting the screen clears the condition, so a second check returns false.
        assertFalse(WhatsNewUtil.shouldShowWhatsNew(activity));
    }

    @Test
    public void aFreshInstallShowsItWithoutMarkingAnUpgrade() {
        addNewsPage();

        assertTrue(WhatsNewUtil.shouldShowWhatsNew(activity));
        assertFalse(settings().isUpgrade.get());
    }

    @Test
    public void withoutNewsPagesItIsNotShown() {
        settings().versionCode.set(0);

        assertFalse(WhatsNewUtil.shouldShowWhatsNew(activity));
    }
}
