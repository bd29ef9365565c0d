/*
 * Registers the test itself as an EventManager observer by method name, fires a connecting event
 * and checks that the observer method received it and turned it into the text from the app
 * resources.
 */
package com.dradatro.android.events.sensor;

import static org.junit.Assert.assertEquals;

import com.dradatro.android.common.util.events.EventManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HeartRateConnectionEventTest {
    private String shown;

    /**
     * Public so the event manager can call it by the name given at registration; it stores the
     * event's description for the assertion.
     */
    public void onHeartRateConnection(HeartRateConnectionEvent event) {
        shown = event.getStringDescription(RuntimeEnvironment.getApplication().getResources());
    }

    @Test
    public void observerShowsTheConnectionState() {
        EventManager.getInstance().registerObserver(this, "onHeartRateConnection", HeartRateConnectionEvent.class);

        EventManager.getInstance().fire(new HeartRateConnectionEvent(HeartRateConnectionEvent.ConnectionState.Connecting));

        // The check runs straight after fire with no looper step, so delivery is expected to
        // happen inside the fire call.
        assertEquals("Connecting…", shown);
    }
}
