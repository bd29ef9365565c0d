/*
 * Stores a session downloaded from the server. The session row is updated by serverSessionId or
 * inserted, then heart-rate zone statistics, sensor rows and gradient zones are written for the
 * matching local session id. All writes run inside one manager transaction, and any exception is
 * logged and rolls the transaction back. The local id is fetched through
 * FindLocalSessionIdOperation after the upsert, so the upsert has to run first.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;

import at.dradatro.server.comm.resources.data.sportsession.part.GradientTraceData;
import at.dradatro.server.comm.resources.data.sportsession.part.SensorInfo;
import at.dradatro.server.comm.resources.data.sportsession.part.Zone;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionDetailResponse;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionDetails;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.data.GradientData;
import com.dradatro.android.data.GradientZoneData;
import com.dradatro.android.data.HeartRateZoneStatistics;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.sensor.Sensor;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class InsertSessionDetailOperation extends BaseContentProviderManager.ContentProviderManagerOperation<Void> {
    final ContentProviderManager manager;
    final RunSessionDetailResponse response;

    InsertSessionDetailOperation(ContentProviderManager manager, RunSessionDetailResponse runSessionDetailResponse) {
        manager.super();
        this.manager = manager;
        this.response = runSessionDetailResponse;
    }

    @Override
    public final void execute() {
        // A null response, or one without session details, does nothing and does not start a
        // transaction.
        if (this.response != null && this.response.getRunSessions() != null) {
            RunSessionDetails runSessionDetails = this.response.getRunSessions();
            // Base values come from ContentValuesAndCursorHelper; the route id, workout type and
            // gradient flag are added on top.
            ContentValues contentValues = ContentValuesAndCursorHelper.toContentValues(runSessionDetails);
            // A non-empty route id also sets the workout type to Route, replacing any type already
            // in the values.
            if (runSessionDetails.getRouteId() != null && runSessionDetails.getRouteId().length() > 0) {
                contentValues.put("routeId", runSessionDetails.getRouteId());
                contentValues.put("workoutType", Integer.valueOf(WorkoutType.Type.Route.getCode()));
            }
            // isGradientZonesAvailable is written only when at least one gradient zone was
            // received; otherwise the key is left out.
            if (!(runSessionDetails.getGradientData() == null || runSessionDetails.getGradientData().getZones() == null || runSessionDetails.getGradientData().getZones().isEmpty())) {
                contentValues.put("isGradientZonesAvailable", Integer.valueOf(1));
            }
            // Everything from the upsert to the gradient save shares this transaction.
            this.manager.beginTransaction();
            try {
                // update an existing session with this server id, otherwise insert a new one
                if (this.manager.context.getContentResolver().update(DradatroContentProvider.SESSION_URI, contentValues, "serverSessionId=" + runSessionDetails.getId(), null) <= 0) {
                    this.manager.context.getContentResolver().insert(DradatroContentProvider.SESSION_URI, contentValues);
                }
                Map<Sensor.SourceCategory, SensorInfo> hashMap = new HashMap<>();
                // Looked up after the upsert so that a freshly inserted row is found too. The
                // returned id keys every write below.
                BaseContentProviderManager.ContentProviderManagerOperation<Integer> localIdOperation = new FindLocalSessionIdOperation(this.manager, runSessionDetails.getId());
                ContentProviderManager.runOperation(localIdOperation);
                Integer num = localIdOperation.getResult();
                if (runSessionDetails.getHeartRateData() != null) {
                    // Zone statistics need a non-empty zone list and a local id.
                    if (!(runSessionDetails.getHeartRateData().getZones() == null || runSessionDetails.getHeartRateData().getZones().isEmpty() || num == null || runSessionDetails.getHeartRateData() == null)) {
                        List zones = runSessionDetails.getHeartRateData().getZones();
                        // Exactly six zones are required. Any other count skips the statistics,
                        // while the sensor below is still recorded.
                        if (zones != null && zones.size() == 6) {
                            // After sorting with HeartRateZoneComparator, positions 0 to 5 are
                            // taken as below zone 1 and zones 1 to 5; no above-zone-5 bucket is
                            // set here.
                            Collections.sort(zones, new HeartRateZoneComparator(this));
                            HeartRateZoneStatistics heartRateZoneStatistics = new HeartRateZoneStatistics();
                            heartRateZoneStatistics.setBelowZone1((Zone) zones.get(0));
                            heartRateZoneStatistics.setZone1((Zone) zones.get(1));
                            heartRateZoneStatistics.setZone2((Zone) zones.get(2));
                            heartRateZoneStatistics.setZone3((Zone) zones.get(3));
                            heartRateZoneStatistics.setZone4((Zone) zones.get(4));
                            heartRateZoneStatistics.setZone5((Zone) zones.get(5));
                            heartRateZoneStatistics.setMaxHr(runSessionDetails.getHeartRateData().getMax());
                            // The heart-rate avg value is stored as the rest value.
                            heartRateZoneStatistics.setRestHr(runSessionDetails.getHeartRateData().getAvg());
                            // The overall totals are plain int sums of the six zones, e.g.
                            // distances of 100, 400, 800, 600, 300 and 50 m give 2250 m.
                            heartRateZoneStatistics.setOverallDistance(((Zone) zones.get(0)).getDistance().intValue() + ((Zone) zones.get(1)).getDistance().intValue() + ((Zone) zones.get(2)).getDistance().intValue() + ((Zone) zones.get(3)).getDistance().intValue() + ((Zone) zones.get(4)).getDistance().intValue() + ((Zone) zones.get(5)).getDistance().intValue());
                            heartRateZoneStatistics.setOverallDuration(((Zone) zones.get(0)).getDuration().intValue() + ((Zone) zones.get(1)).getDuration().intValue() + ((Zone) zones.get(2)).getDuration().intValue() + ((Zone) zones.get(3)).getDuration().intValue() + ((Zone) zones.get(4)).getDuration().intValue() + ((Zone) zones.get(5)).getDuration().intValue());
                            this.manager.saveHeartRateZoneStatistics(heartRateZoneStatistics, num.intValue());
                        }
                    }
                    // The sensor is kept whenever heart-rate data exists, even if the zone
                    // statistics were skipped.
                    if (runSessionDetails.getHeartRateData().getSensor() != null) {
                        hashMap.put(Sensor.SourceCategory.HEART_RATE, runSessionDetails.getHeartRateData().getSensor());
                    }
                }
                // The sensor rows are bulk-inserted even when the map is empty, replacing those of
                // an earlier download. Only a heart-rate sensor is ever collected here.
                this.manager.context.getContentResolver().delete(DradatroContentProvider.SESSION_SENSOR_URI, "internalSessionId=?", new String[]{String.valueOf(num)});
                // If the local id lookup returned null, the delete above receives "null" as its
                // argument and num.intValue() here throws, which sends control to the rollback.
                this.manager.context.getContentResolver().bulkInsert(DradatroContentProvider.SESSION_SENSOR_URI, ContentValuesAndCursorHelper.toSensorContentValues(hashMap, num.intValue()));
                if (runSessionDetails.getGradientData() != null) {
                    GradientTraceData gradientData = runSessionDetails.getGradientData();
                    if (gradientData.getZones() != null) {
                        // A fresh GradientData is filled only from the zones present in the
                        // response; null entries are skipped.
                        GradientData gradientData2 = new GradientData();
                        for (Zone zone : gradientData.getZones()) {
                            if (zone != null) {
                                GradientZoneData zoneData = ContentProviderManager.toGradientZoneData(this.manager, zone);
                                // The converted zone's type picks its slot, and any other type
                                // reaches default and is dropped.
                                switch (zoneData.getZoneType()) {
                                    case TYPE_DOWN:
                                        // For the down and up zones, average and max come from the
                                        // trace-level fields, each only when not null, and
                                        // override whatever toGradientZoneData set.
                                        if (gradientData.getAvgDown() != null) {
                                            zoneData.setAverage(gradientData.getAvgDown());
                                        }
                                        if (gradientData.getMaxDown() != null) {
                                            zoneData.setMax(gradientData.getMaxDown());
                                        }
                                        gradientData2.setDownwardZone(zoneData);
                                        break;
                                    case TYPE_FLAT:
                                        // The flat zone gets no average or max from the
                                        // trace-level fields.
                                        gradientData2.setFlatZone(zoneData);
                                        break;
                                    case TYPE_UP:
                                        if (gradientData.getAvgUp() != null) {
                                            zoneData.setAverage(gradientData.getAvgUp());
                                        }
                                        if (gradientData.getMaxUp() != null) {
                                            zoneData.setMax(gradientData.getMaxUp());
                                        }
                                        gradientData2.setUpwardZone(zoneData);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        // Gradient zones are saved only if at least one of the three passes
                        // isValid(true).
                        if (gradientData2.getDownwardZone().isValid(true) || gradientData2.getUpwardZone().isValid(true) || gradientData2.getFlatZone().isValid(true)) {
                            this.manager.saveGradientZones(gradientData2, num.intValue());
                        }
                    }
                }
                // Commits only after every write above has run; an exception anywhere earlier
                // skips this line and ends in rollback.
                this.manager.commitTransaction();
            } catch (Exception e) {
                Log.debug("dradatro", "contentProviderManager::addSession, exception (do rollback)", e);
                this.manager.rollbackTransaction();
            }
        }
    }
}
