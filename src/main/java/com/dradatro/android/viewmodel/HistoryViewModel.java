package com.dradatro.android.viewmodel;

import com.dradatro.android.sensor.heartrate.data.HeartRateDataNew;

import gueei.binding.cursor.IntegerField;
import gueei.binding.cursor.LongField;

import java.util.List;

/**
 * The stored sessions (the history).
 */
public class HistoryViewModel {

    /**
     * One stored session as its detail screens show it; each field names the session column it is
     * read from.
     */
    public static class SessionDetailViewModel {
        public IntegerField id = new IntegerField("_id");
        public LongField serverSessionId = new LongField("serverSessionId");
        public IntegerField sportType = new IntegerField("sportType");
        public IntegerField distance = new IntegerField("distance");
        public LongField duration = new LongField("runtime");
        public LongField startTime = new LongField("startTime");
        /**
         * Filled only when the session is loaded with its traces.
         */
        public List<HeartRateDataNew> heartRateTrace;
    }
}
