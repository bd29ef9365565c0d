/*
 * Checks what follows a login. When the saved version code marks an upgrade and a user id is set,
 * launching starts the main activity, what's new and the additions, and finishing what's new saves
 * the new version code. The second test runs PostLoginFlowHelper.isVersionUpgraded over saved
 * version codes and the upgrade flag. Both tests first add a page to the shared what's-new list
 * and write their settings through the GeneralSettings object from the ViewModel singleton.
 */
package com.dradatro.android.common.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.dradatro.android.StartApp;
import com.dradatro.android.activities.NavigatorActivity;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.R;
import com.dradatro.android.common.ui.activities.RegistrationAdditionsActivity;
import com.dradatro.android.common.ui.activities.WhatsNewActivity;
import com.dradatro.android.common.viewmodel.GeneralSettings;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.common.viewmodel.WhatsNewViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What follows a login: the main activity, what's new after an upgrade, the registration
 * additions.
 */
@RunWith(RobolectricTestRunner.class)
public class PostLoginFlowHelperTest {

    /**
     * The tests write the saved version code and the upgrade flag into this settings object.
     */
    private final GeneralSettings settings = ViewModel.getInstance().getSettingsViewModel().getGeneralSettings();

    @Test
    public void upgradeShowsWhatsNewOverTheMainActivityThenTheAdditions() throws Exception {
        addWhatsNewPage();
        // A saved code of 0 counts as an upgrade, as the second test shows.
        settings.versionCode.set(0);
        // With a user id set, the launch is expected to go straight into the post-login
        // activities.
        ViewModel.getInstance().getSettingsViewModel().getUserSettings().id.set(7L);

        Activity login = StartApp.launch();

        // Started one over the other: the main activity, what's new, the additions on top
        assertTrue(StartApp.openStartedActivity(login) instanceof RegistrationAdditionsActivity);
        WhatsNewActivity whatsNew = (WhatsNewActivity) StartApp.openStartedActivity(login);
        assertTrue(StartApp.openStartedActivity(login) instanceof NavigatorActivity);
        // Exactly three activities were started; nothing follows the main activity.
        assertNull(shadowOf(login).getNextStartedActivity());

        View done = whatsNew.findViewById(R.id.A);
        assertEquals(View.VISIBLE, done.getVisibility());
        // The test expects this click to finish what's new and store 1 as the version code.
        done.performClick();
        assertTrue(whatsNew.isFinishing());
        assertEquals(1, settings.versionCode.get().intValue());
    }

    @Test
    public void onlyAnInstalledUpgradeCounts() {
        addWhatsNewPage();
        // A saved 0 counts as an upgrade, while 1 and -1 do not; -1 counts once the upgrade flag
        // is set.
        assertTrue(upgraded(0, false));
        assertFalse(upgraded(1, false));
        assertFalse(upgraded(-1, false));
        assertTrue(upgraded(-1, true));
    }

    /**
     * Writes both settings before every check, since they stay on the same settings object between
     * calls.
     */
    private boolean upgraded(int savedVersionCode, boolean isUpgrade) {
        settings.versionCode.set(savedVersionCode);
        settings.isUpgrade.set(isUpgrade);
        return PostLoginFlowHelper.isVersionUpgraded(RuntimeEnvironment.getApplication());
    }

    /**
     * Adds one page to the project configuration's what's-new list, so there is something to show.
     */
    private static void addWhatsNewPage() {
        ApplicationStatus.getInstance().getProjectConfiguration().getWhatsNewProvider().getWhatsNewModels()
                .add(new WhatsNewViewModel(R.drawable.G, false, R.string.aa, R.string.Z, R.drawable.G, false, false));
    }
}
