/*
 * Launches the app through StartApp and checks the drawer screen it lands on. Its drawer list must
 * show one row per drawer item in the project configuration that ApplicationStatus holds. Locking
 * navigation must disable the drawer toggle's indicator and lock the drawer closed.
 */
package com.dradatro.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.dradatro.android.StartApp;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigatorActivityTest {

    @Test
    public void launcherShowsDrawerWithConfiguredItems() throws Exception {
        Activity activity = StartApp.tryApp(StartApp.launch());

        assertTrue(activity instanceof NavigatorActivity);
        assertNotNull(activity.getActionBar());
        ListView drawerList = (ListView) activity.findViewById(R.id.drawer_list);
        // Only counts are compared, not contents, so a row showing the wrong item would still
        // pass.
        assertEquals(ApplicationStatus.getInstance().getProjectConfiguration().getDrawerItems().size(),
                drawerList.getAdapter().getCount());
    }

    @Test
    public void lockedNavigationKeepsDrawerClosed() throws Exception {
        NavigatorActivity activity = (NavigatorActivity) StartApp.tryApp(StartApp.launch());

        activity.setNavigationLocked(true);

        assertTrue(!activity.getDrawerToggle().isDrawerIndicatorEnabled());
        // Only the START edge is checked; the lock mode at the other edge is not asserted.
        assertEquals(android.support.v4.widget.DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                activity.getDrawerLayout().getDrawerLockMode(android.view.Gravity.START));
    }
}
