/*
 * Checks that the training plan manager stores a workout with its intervals and reads them back,
 * and that a workout it cannot save leaves nothing stored. setUp clears the manager's static
 * singleton by reflection before each test, so each test gets a manager built fresh from that
 * test's Robolectric application.
 */
package com.dradatro.android.contentProvider.trainingPlan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dradatro.android.data.Workout;
import com.dradatro.android.data.WorkoutInterval;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TrainingPlanContentProviderManagerTest {

    private TrainingPlanContentProviderManager manager;

    @Before
    public void setUp() throws Exception {
        // The private singleton field is reset to null so getInstance builds a new manager instead
        // of reusing the one made in an earlier test.
        Field instance = TrainingPlanContentProviderManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        manager = TrainingPlanContentProviderManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void savedWorkoutIsReadBackWithItsIntervals() {
        Workout workout = new Workout();
        workout.name = "Intervals";
        workout.withWarmUp = true;
        WorkoutInterval interval = new WorkoutInterval();
        interval.intensity = 3;
        workout.intervals = new ArrayList<WorkoutInterval>(Arrays.asList(interval));

        assertTrue(manager.saveWorkout(workout));
        // The id is read from the workout after saving, so saveWorkout is expected to assign it.
        Workout stored = manager.getWorkout(workout.id);
        assertEquals("Intervals", stored.name);
        assertTrue(stored.withWarmUp);
        assertEquals(1, stored.intervals.size());
        assertEquals(3, stored.intervals.get(0).intensity);
    }

    @Test
    public void failedSaveIsRolledBackAndReportedAsFailed() {
        Workout workout = new Workout();
        workout.name = "No intervals";

        // A workout with no interval list is expected to fail, and the null from getWorkout shows
        // the workout row was rolled back rather than left behind without intervals.
        assertFalse(manager.saveWorkout(workout));
        assertNull(manager.getWorkout(workout.id));
    }
}
