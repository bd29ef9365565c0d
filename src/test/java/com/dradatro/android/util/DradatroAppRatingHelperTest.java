/*
 * Checks when DradatroAppRatingHelper decides to ask for a rating. The tests insert session rows
 * through the content provider and flip the two rating switches in the settings view model. setUp
 * clears ContentProviderManager's static instance by reflection, so each test gets a manager tied
 * to its own application.
 */
package com.dradatro.android.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.contentProvider.DradatroContentProvider;
import com.dradatro.android.viewmodel.DradatroViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DradatroAppRatingHelperTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        // the manager keeps the context of the test that created it
        Field instance = ContentProviderManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Null target because the field is static; the next getInstance call builds a new manager.
        instance.set(null, null);
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Inserts one session row with a fixed start time; complete is stored as the isComplete flag,
     * 1 or 0.
     */
    private void storeRide(long distance, long runtime, int complete) {
        ContentValues values = new ContentValues();
        values.put("startTime", 1000L);
        values.put("distance", distance);
        values.put("runtime", runtime);
        values.put("isComplete", complete);
        context.getContentResolver().insert(DradatroContentProvider.SESSION_URI, values);
    }

    @Test
    public void asksForARatingOnceTheStoredRidesAreLongEnough() {
        // With no rows stored, no rating is asked for.
        assertFalse(DradatroAppRatingHelper.shouldShowAppRating(context));
        storeRide(500, 120000, 1);
        storeRide(5000, 600000, 0);
        // A long ride marked incomplete, together with a short complete one, still does not lead
        // to a rating.
        assertFalse(DradatroAppRatingHelper.shouldShowAppRating(context));

        storeRide(600, 60000, 1);
        // Adding a second complete ride turns the answer to true.
        assertTrue(DradatroAppRatingHelper.shouldShowAppRating(context));
    }

    @Test
    public void neverAsksWhenRatingIsSwitchedOff() {
        // This ride alone is long enough, so only the switches decide the outcome below.
        storeRide(20000, 3600000, 1);
        DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().appRatingEnabled.set(false);
        assertFalse(DradatroAppRatingHelper.shouldShowAppRating(context));

        // The general switch is turned back on, so the false that follows comes from the app
        // settings switch alone.
        DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().appRatingEnabled.set(true);
        DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().allowAppRating.set(false);
        assertFalse(DradatroAppRatingHelper.shouldShowAppRating(context));
    }
}
