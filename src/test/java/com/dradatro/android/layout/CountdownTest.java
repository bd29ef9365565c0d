/*
 * Robolectric tests of the Countdown overlay. Before each test, a plain activity receives a
 * Countdown whose listener only counts finish and cancel callbacks, and prepare() then start()
 * begin it. The tests then move the main looper's clock one second per step. They check the number
 * shown, when each callback fires, and that the number view is gone once the countdown ends either
 * way.
 */
package com.dradatro.android.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.dradatro.android.roadbike.pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CountdownTest {

    private Activity activity;
    /**
     * Counters that record how often each callback ran, so the tests can demand exactly one call.
     */
    private int finished;
    private int cancelled;
    private Countdown countdown;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        countdown = new Countdown(activity, new Countdown.CountdownListener() {
            @Override
            public void onCountdownFinished() {
                finished++;
            }

            @Override
            public void onCountdownCancelled() {
                cancelled++;
            }
        });
        countdown.prepare();
        countdown.start();
    }

    private void waitSeconds(int seconds) {
        for (int i = 0; i < seconds; i++) {
            // Each step runs whatever falls due within that second on the main looper.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private TextView number() {
        // Returns null once the overlay's view has left the activity.
        return (TextView) activity.findViewById(R.id.countdown_number);
    }

    @Test
    public void countsDownFromThreeOverTheActivityAndThenFinishes() {
        assertEquals("3", number().getText().toString());
        waitSeconds(2);
        // After 2 s of the three-second count the display shows 1, and the finish callback has not
        // yet run.
        assertEquals("1", number().getText().toString());
        assertEquals(0, finished);

        waitSeconds(1);

        assertEquals(1, finished);
        assertEquals(0, cancelled);
        assertNull(number());
    }

    @Test
    public void cancelStopsTheCountdownWithoutFinishing() {
        waitSeconds(1);

        // The cancel comes after one second. The five seconds that follow are well past the
        // three-second count, so a finish that slipped through would be seen.
        countdown.cancel();
        waitSeconds(5);

        assertEquals(1, cancelled);
        assertEquals(0, finished);
        assertNull(number());
    }
}
