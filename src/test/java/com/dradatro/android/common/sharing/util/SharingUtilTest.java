/*
 * Checks SharingUtil.prefixWithUserName against the shared user settings. With no user id set, the
 * text is only capitalised. With an id and a first name, the name goes in front when the flag is
 * true; with false, the text comes back unchanged.
 */
package com.dradatro.android.common.sharing.util;

import static org.junit.Assert.assertEquals;

import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.common.viewmodel.ViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharingUtilTest {

    @Test
    public void shareTextNamesTheLoggedInUserOrIsCapitalised() {
        // Before any user settings are changed, only the first letter is raised.
        assertEquals("Ran 5 km", SharingUtil.prefixWithUserName("ran 5 km", true));

        User user = ViewModel.getInstance().getSettingsViewModel().getUserSettings();
        user.id.set(7L);
        user.firstName.set("Anna");

        assertEquals("Anna ran 5 km", SharingUtil.prefixWithUserName("ran 5 km", true));
        assertEquals("ran 5 km", SharingUtil.prefixWithUserName("ran 5 km", false));
    }
}
