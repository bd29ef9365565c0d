package com.dradatro.android.contentProvider;

import com.dradatro.android.data.GradientData;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.sensor.heartrate.data.HeartRateDataNew;
import com.dradatro.android.viewmodel.CurrentSessionViewModel;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Test helper: rides stored through ContentProviderManager as the recorder stores them.
 */
public final class StoredRides {

    private StoredRides() {
    }

    /**
     * A fresh manager: the singleton keeps the context of the test that created it.
     */
    public static ContentProviderManager manager() throws Exception {
        Field instance = ContentProviderManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return ContentProviderManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Records, stops and finishes a ride from 48 N 16 E northwards: a GPS point every 10 s, each
     * step metres on, and the heart rates (one every 10 s, may be null). Returns its row id.
     */
    public static int record(ContentProviderManager manager, long startTime, int sportType, int points, float step, int[] heartRates) {
        CurrentSessionViewModel session = new CurrentSessionViewModel();
        session.sportType.set(sportType);
        manager.createSession(startTime, 7L, session, false);
        int id = session.internalSessionId.get();
        for (int i = 0; i < points; i++) {
            manager.addGpsData(new SessionGpsData(startTime + 10000L * i, 48f + i * step / 111195f, 16f, 200f + i, step / 10f * 3.6f, i * step, 10000L * i));
        }
        for (int i = 0; heartRates != null && i < heartRates.length; i++) {
            ContentProviderManager.executeOperation(new AddHeartRateDataOperation(manager, new HeartRateDataNew(10000L * i, heartRates[i])));
        }
        long duration = 10000L * Math.max(0, points - 1);
        session.duration.set(duration);
        session.distance.set(Math.max(0, points - 1) * step);
        manager.endSession(id, startTime + duration, session, new GradientData());
        manager.finishSession(id, WorkoutType.Type.BasicWorkout, WorkoutType.SubType.None, false);
        return id;
    }
}
