/*
 * Drives a SessionTimeFilter with a step of 20000 through rising session times and checks that it
 * lets an event through only when a new multiple of the step has been reached or passed.
 */
package com.dradatro.android.events.filter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dradatro.android.events.sensor.SessionTimeEvent;

import org.junit.Test;

public class SessionTimeFilterTest {

    @Test
    public void passesOncePerCrossedMultiple() {
        SessionTimeFilter filter = new SessionTimeFilter(20000);

        // 19000 is still below the first multiple, so the event is held back.
        assertFalse(filter.accept(new SessionTimeEvent(19000)));
        assertTrue(filter.accept(new SessionTimeEvent(20000)));
        // 21000 lies past 20000, which has already passed once, so nothing new is reached.
        assertFalse(filter.accept(new SessionTimeEvent(21000)));
        // a jump over 40000 passes once; the next pass is at 60000
        assertTrue(filter.accept(new SessionTimeEvent(45000)));
        assertFalse(filter.accept(new SessionTimeEvent(59000)));
        assertTrue(filter.accept(new SessionTimeEvent(60000)));
    }
}
