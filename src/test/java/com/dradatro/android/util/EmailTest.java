/*
 * Stores one ride through StoredRides and checks the email text built for it. The pattern puts
 * each of the eight values between bars, so the text can be split and each value checked on its
 * own.
 */
package com.dradatro.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.contentProvider.StoredRides;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EmailTest {

    @Test
    public void textOfAStoredRideHoldsItsFigures() throws Exception {
        ContentProviderManager manager = StoredRides.manager();
        // The figures are passed as they stand; the asserts below give the text they produce.
        int id = StoredRides.record(manager, 1000000000L, 3, 4, 4500f, null);

        String[] parts = Email.buildEmailText(RuntimeEnvironment.getApplication(), "%s|%s|%s|%s|%s|%s|%s|%s",
                manager.getSessionById(id, false, false), 42L).split("\\|");

        assertTrue(parts[0].startsWith("Roadbike PRO 1.0, Android"));
        assertEquals("Cycling", parts[1]);
        assertEquals("13.50 km", parts[2]);
        assertEquals("00:30", parts[3]);
        // The date is compared against StringUtil's own formatting of the stored start time.
        assertEquals(StringUtil.formatDateTime(1000000000L), parts[4]);
        assertEquals("http://www.sportsapp.example/sport-sessions/0", parts[5]);
        assertEquals("http://www.sportsapp.example/users/42", parts[6]);
        assertEquals("http://www.sportsapp.example/apps", parts[7]);
    }
}
