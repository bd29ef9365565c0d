/*
 * Rewrites a stored session's GPS trace from metres per second to km/h. It loads the points
 * through the manager, scales every speed, serializes the list back into the gpsTrace blob and
 * updates the session row, setting the isGpsTraceSpeedInKmh flag.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.util.DradatroUtils;

import java.util.List;

class ConvertGpsTraceToKmhOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderManager manager;
    final long sessionId;
    final boolean isSpeedInKmh;

    ConvertGpsTraceToKmhOperation(ContentProviderManager manager, long sessionId, boolean isSpeedInKmh) {
        manager.super();
        this.manager = manager;
        this.sessionId = sessionId;
        this.isSpeedInKmh = isSpeedInKmh;
    }

    @Override
    public final void execute() {
        // Nothing happens for a negative id, or when isSpeedInKmh says the trace is already in
        // km/h. Running the scaling twice would multiply speeds by 3.6 again.
        if (this.sessionId >= 0 && !this.isSpeedInKmh) {
            List<SessionGpsData> gpsData = this.manager.getGpsData(this.sessionId);
            boolean hasGpsData = gpsData != null && !gpsData.isEmpty();
            if (hasGpsData) {
                // convert m/s to km/h
                for (SessionGpsData sessionGpsData : gpsData) {
                    // 3.6 is 3600 s per hour divided by 1000 m per km, e.g. 5 m/s becomes 18 km/h.
                    sessionGpsData.setSpeed(sessionGpsData.getSpeed() * 3.6f);
                }
                byte[] gpsTrace = DradatroUtils.toByteArray(gpsData);
                ContentValues contentValues = new ContentValues();
                contentValues.put("gpsTrace", gpsTrace);
                // hasGpsData guarantees at least one point for get(0). The first coordinates,
                // count and version are rewritten together with the blob so the row stays
                // consistent with the new trace.
                SessionGpsData sessionGpsData2 = gpsData.get(0);
                contentValues.put("firstLongitude", Float.valueOf(sessionGpsData2.getLongitude()));
                contentValues.put("firstLatitude", Float.valueOf(sessionGpsData2.getLatitude()));
                contentValues.put("gpsTraceCount", Integer.valueOf(gpsData.size()));
                contentValues.put("gpsTraceVersion", Integer.valueOf(1));
                contentValues.put("isGpsTraceSpeedInKmh", Integer.valueOf(1));
                this.manager.context.getContentResolver().update(DradatroContentProvider.SESSION_URI, contentValues, "_ID=" + this.sessionId, null);
            }
        }
    }
}
