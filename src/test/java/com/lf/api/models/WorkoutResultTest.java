/*
 * Checks that WorkoutResult.parse takes the distance from the workout-summary element of a
 * workout-results XML document.
 */
package com.lf.api.models;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WorkoutResultTest {
    @Test
    public void parseReadsTheSummaryDistance() {
        WorkoutResult result = new WorkoutResult();
        // Units and device type sit beside the summary, yet the distance must come back as 4.25,
        // the summary value unchanged.
        result.parse("<workout-results><workout-summary><distance>4.25</distance></workout-summary>"
                + "<user-profile><units>1</units></user-profile>"
                + "<device-info><device-type>2</device-type></device-info></workout-results>");
        assertEquals(4.25, result.getDistance(), 0.0001);
    }
}
