/*
 * Closes a recording. For a non-negative session id it flushes the manager's pending data,
 * collects the recorded GPS, heart-rate, speed, altitude and bike traces, saves them to the
 * session through saveSessionTraces, then clears the manager's trace caches. Flushing comes first
 * so pending data is written before the traces are read. The caches are cleared only after the
 * save has used them.
 */
package com.dradatro.android.contentProvider;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.AltitudeData;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.data.SpeedData;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.sensor.cadence.data.BikeDataNew;
import com.dradatro.android.sensor.heartrate.data.HeartRateDataNew;

import java.util.List;

class FinishSessionOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderManager manager;
    final long sessionId;
    final WorkoutType.Type workoutType;
    final WorkoutType.SubType workoutSubType;
    final boolean speedInKmh;

    FinishSessionOperation(ContentProviderManager manager, long sessionId, WorkoutType.Type type, WorkoutType.SubType subType, boolean speedInKmh) {
        manager.super();
        this.manager = manager;
        this.sessionId = sessionId;
        this.workoutType = type;
        this.workoutSubType = subType;
        this.speedInKmh = speedInKmh;
    }

    @Override
    public final void execute() {
        // A negative id, e.g. -1, skips everything, including the cache clearing.
        if (this.sessionId >= 0) {
            this.manager.flushPendingData();
            List<SessionGpsData> gpsData = this.manager.getSessionGpsData();
            List<HeartRateDataNew> heartRateData = this.manager.getHeartRateData();
            List<SpeedData> speedData = this.manager.getSpeedData(this.speedInKmh);
            List<AltitudeData> altitudeData = this.manager.getAltitudeData();
            BaseContentProviderManager.ContentProviderManagerOperation<List<BikeDataNew>> bikeDataOperation = new GetRecordedBikeDataOperation(this.manager);
            // Bike data, unlike the other traces, comes from a separate operation run through
            // runOperation; its result is read with getResult right after.
            ContentProviderManager.runOperation(bikeDataOperation);
            List<BikeDataNew> list = bikeDataOperation.getResult();
            ContentProviderManager.saveSessionTraces(this.manager, this.sessionId, gpsData, heartRateData, speedData, altitudeData, this.workoutType, this.workoutSubType, list);
            ContentProviderManager.clearTraceCaches(this.manager);
        }
    }
}
