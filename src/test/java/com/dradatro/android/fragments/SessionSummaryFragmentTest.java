/*
 * Runs SessionSummaryFragment in a Robolectric activity over three stored rides and checks the
 * month totals it reports and shows. setUp records the rides, registers the test on the default
 * EventBus and attaches the fragment. select posts a CalendarMonthSelectedEvent and waits for the
 * MonthSummaryEvent that onEvent captures, and text then reads the fragment's labels. The rides
 * sit on both sides of the March/April boundary, so the tests also pin down which month a ride at
 * midnight belongs to.
 */
package com.dradatro.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.contentProvider.StoredRides;
import com.dradatro.android.events.ui.CalendarMonthSelectedEvent;
import com.dradatro.android.events.ui.MonthSummaryEvent;
import com.dradatro.android.roadbike.pro.R;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SessionSummaryFragmentTest {

    /**
     * Latest MonthSummaryEvent seen by onEvent; select nulls it before posting so a summary from
     * an earlier selection cannot end its wait.
     */
    private MonthSummaryEvent summary;
    private SessionSummaryFragment fragment;
    private ActivityController<FragmentActivity> controller;

    /**
     * EventBus finds this handler by its onEvent name and parameter type once setUp has registered
     * the test.
     */
    public void onEvent(MonthSummaryEvent event) {
        summary = event;
    }

    /**
     * month is Calendar's zero-based constant, as in Calendar.MARCH; clear() zeroes seconds and
     * milliseconds first, so 31 March 23:59 is exactly one minute before 1 April 00:00.
     */
    private static long time(int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2026, month, day, hour, minute);
        return calendar.getTimeInMillis();
    }

    @Before
    public void setUp() throws Exception {
        ContentProviderManager manager = StoredRides.manager();
        // Two March rides and one at 1 April 00:00: March must count 2 and April 1, which shows
        // the month ends at midnight.
        StoredRides.record(manager, time(Calendar.MARCH, 10, 12, 0), 3, 7, 100f, null);
        StoredRides.record(manager, time(Calendar.MARCH, 31, 23, 59), 3, 4, 250f, null);
        StoredRides.record(manager, time(Calendar.APRIL, 1, 0, 0), 3, 11, 1000f, null);
        EventBus.getDefault().register(this);
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        fragment = SessionSummaryFragment.newInstance();
        // commitNow attaches the fragment synchronously, so it is listening before any test posts
        // a month.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        controller.pause().stop().destroy();
    }

    /**
     * Polls up to 500 times at 10 ms, about five seconds, idling the main looper each round so
     * work posted there runs; returns null if no summary arrived.
     */
    private MonthSummaryEvent select(int month) throws InterruptedException {
        summary = null;
        EventBus.getDefault().post(new CalendarMonthSelectedEvent(2026, month));
        for (int i = 0; i < 500 && summary == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return summary;
    }

    private String text(int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheTotalsOfTheSelectedMonth() throws Exception {
        MonthSummaryEvent march = select(Calendar.MARCH);
        assertEquals(2, march.count);
        // 90000 ms is 1 min 30 s, shown as 00:01:30; 1350 is shown as 1.35, that is 1350 / 1000
        // with two decimals.
        assertEquals(90000L, march.duration);
        assertEquals(1350L, march.distance);
        assertEquals("00:01:30", text(R.id.fragment_session_summary_duration));
        assertEquals("1.35", text(R.id.fragment_session_summary_distance));
        assertEquals("0", text(R.id.fragment_session_summary_calories));
        assertEquals("Distance (km)", text(R.id.fragment_session_summary_distance_label));
    }

    @Test
    public void monthsEndAtMidnightAndAMonthWithoutRidesShowsZeros() throws Exception {
        MonthSummaryEvent april = select(Calendar.APRIL);
        assertEquals(1, april.count);
        assertEquals(10000L, april.distance);

        // February has no rides, so count is 0 and the labels show zero in the same formats.
        MonthSummaryEvent february = select(Calendar.FEBRUARY);
        assertEquals(0, february.count);
        assertEquals("00:00:00", text(R.id.fragment_session_summary_duration));
        assertEquals("0.00", text(R.id.fragment_session_summary_distance));
        assertEquals("0", text(R.id.fragment_session_summary_calories));
    }
}
