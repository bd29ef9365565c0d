package com.dradatro.android.data.bolt;

import com.dradatro.android.data.AltitudeData;
import com.dradatro.android.data.HeartRateZoneStatistics;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.sensor.heartrate.data.HeartRateDataNew;
import com.dradatro.android.viewmodel.SplitTableViewModel;

import java.util.List;

/**
 * A stored session's traces and the splits computed from them, as its preview shows them.
 */
public class SessionData {
    public List<SessionGpsData> gpsTrace;
    public SplitTableViewModel splitTableViewModel;
    public List<AltitudeData> altitudeTrace;
    public List<HeartRateDataNew> heartrateTrace;
    public HeartRateZoneStatistics heartRateZoneStatistics;
}
