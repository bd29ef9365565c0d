/*
 * Tests EventManager's dispatch by method name. An observer registers a method name for an event
 * class, and fire or fireAsync calls that method with each event of that class. fireAsync delivers
 * only after the main looper runs. A method declared in a superclass is found only when the
 * observer is registered with SUPERCLASS.
 */
package com.dradatro.android.common.util.events;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventManagerTest {

    static class Ping {
    }

    static class Base {
        final List<Object> received = new ArrayList<Object>();

        /**
         * Declared only in Base, so for a Child instance this is an inherited method.
         */
        protected void onPing(Ping ping) {
            received.add(ping);
        }
    }

    static class Child extends Base {
    }

    @Test
    public void fireCallsNamedMethodUntilUnregistered() {
        Base observer = new Base();
        EventManager.getInstance().registerObserver(observer, "onPing", Ping.class);

        EventManager.getInstance().fire(new Ping());
        EventManager.getInstance().unregisterObserver(observer, Ping.class);
        // Fired after unregistering, so it must not reach the observer and the count stays at 1.
        EventManager.getInstance().fire(new Ping());

        assertEquals(1, observer.received.size());
    }

    @Test
    public void superclassMethodIsFoundOnlyWhenAsked() {
        Child own = new Child();
        Child inherited = new Child();
        EventManager.getInstance().registerObserver(own, "onPing", Ping.class);
        EventManager.getInstance().registerObserver(inherited, "onPing", Ping.class, EventManager.EventMethodCallType.SUPERCLASS);

        EventManager.getInstance().fireAsync(new Ping());
        // Nothing arrives before the main looper is idled, because fireAsync does not deliver on
        // the calling path.
        assertEquals(0, inherited.received.size());
        ShadowLooper.idleMainLooper();

        assertEquals(0, own.received.size());
        assertEquals(1, inherited.received.size());
        // EventManager is reached through getInstance in every test, so this registration is
        // removed before the test ends.
        EventManager.getInstance().unregisterObserver(inherited, Ping.class);
    }
}
