/*
 * Renders one workout through TrainingPlanWorkoutAdapter and checks the row's name, its
 * description of interval count and total time, and the drawn interval graph. The graph is
 * measured, laid out and drawn into a 200 by 40 bitmap by hand, and its pixels show which interval
 * comes first.
 */
package com.dradatro.android.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dradatro.android.data.Workout;
import com.dradatro.android.data.WorkoutInterval;
import com.dradatro.android.roadbike.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Collections;

/**
 * Native graphics mode makes Robolectric actually rasterise the graph, so getPixel below reads
 * drawn pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrainingPlanWorkoutAdapterTest {

    private static WorkoutInterval interval(int sortOrder, int intensity) {
        WorkoutInterval interval = new WorkoutInterval();
        interval.sortOrder = sortOrder;
        interval.intensity = intensity;
        return interval;
    }

    @Test
    public void aRowShowsTheNameTheDescriptionAndTheIntervalsInTheirOrder() {
        Workout workout = new Workout();
        workout.name = "Hill repeats";
        // 1800 seconds shows up as 30:00 in the description.
        workout.overallDurationInSeconds = 1800;
        // Stored rows come back unsorted: the intense interval is the first one.
        workout.intervals = Arrays.asList(interval(1, 1), interval(0, 4));
        TrainingPlanWorkoutAdapter adapter = new TrainingPlanWorkoutAdapter(RuntimeEnvironment.getApplication());
        adapter.setWorkouts(Collections.singletonList(workout));

        View row = adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals("Hill repeats", ((TextView) row.findViewById(R.id.list_item_workout_interval_name)).getText().toString());
        assertEquals("2 intervals, 30:00", ((TextView) row.findViewById(R.id.list_item_workout_interval_description)).getText().toString());

        View graph = row.findViewById(R.id.list_item_workout_interval_graph);
        // Exact 200 by 40 measure specs fix the graph's size; without measure and layout the view
        // would have zero size and draw nothing.
        graph.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        graph.layout(0, 0, 200, 40);
        Bitmap bitmap = Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888);
        graph.draw(new Canvas(bitmap));
        // Sorted by sortOrder, the intensity 4 interval comes first and reaches the top row in the
        // left half, at x 50; the intensity 1 interval on the right leaves the top at x 150
        // transparent but fills its bottom at y 35.
        assertNotEquals(0, bitmap.getPixel(50, 5));
        assertEquals(0, bitmap.getPixel(150, 5));
        assertNotEquals(0, bitmap.getPixel(150, 35));
    }
}
