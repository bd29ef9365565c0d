package com.dradatro.android.viewmodel;

import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.events.EventMethod;
import com.dradatro.android.events.system.StartSessionEvent;

import gueei.binding.collections.ArrayListObservable;

/**
 * The running session's values over time for its graphs, oldest first: speed in km/h, altitude
 * in metres and heart rate in beats per minute. Emptied when a new session starts; a recovered
 * session keeps them.
 */
public class GraphViewModel {

    public final ArrayListObservable<Float> speedTrace = new ArrayListObservable<Float>(Float.class);
    public final ArrayListObservable<Float> altitudeTrace = new ArrayListObservable<Float>(Float.class);
    public final ArrayListObservable<Float> heartRateTrace = new ArrayListObservable<Float>(Float.class);

    public GraphViewModel() {
        EventManager.getInstance().registerObserver(this, EventMethod.START_SESSION.getName(), StartSessionEvent.class);
    }

    public void onStartSession(StartSessionEvent event) {
        if (!event.isRestart()) {
            speedTrace.clear();
            altitudeTrace.clear();
            heartRateTrace.clear();
        }
    }
}
