/*
 * Checks the live tracking tweet: the text asks the StandInBackend server to shorten the ride's
 * session link, and the short link appears without its scheme between fixed words and hashtags.
 */
package com.dradatro.android.util;

import static org.junit.Assert.assertEquals;

import com.dradatro.android.webservice.StandInBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FeedBuilderTest {

    @Rule
    public StandInBackend backend = new StandInBackend();

    @Test
    public void theLiveTrackingTweetCarriesTheShortenedLinkOfTheRide() {
        String tweet = FeedBuilder.getLiveTrackingTwitterString(42, RuntimeEnvironment.getApplication());

        assertEquals("Follow my ride live: " + backend.server.getBaseUrl().replace("http://", "") + "/s/1 #sportsapp #Android", tweet);
        // Exactly one shortening request was made, and it was for session 42.
        assertEquals(Collections.singletonList("http://www.sportsapp.example/sport-sessions/42"), backend.server.getShortenedLinks());
    }
}
