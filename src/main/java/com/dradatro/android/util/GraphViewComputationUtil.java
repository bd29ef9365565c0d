/*
 * Reduces recorded altitude, speed and heart-rate series to a fixed number of equal slices for
 * graph drawing. Each method splits the total duration into segmentCount slices of
 * duration/segmentCount and walks the samples once in order. It averages the samples that fall
 * before the current slice end and closes the slice when a sample passes it. Empty slices repeat
 * the previous value, or are zeroed after a long gap for speed and heart rate. Values are
 * converted when the user settings are not metric, and getPaceSegments derives pace from the speed
 * slices.
 */
package com.dradatro.android.util;

import com.dradatro.android.common.util.UnitConverter;
import com.dradatro.android.data.AltitudeData;
import com.dradatro.android.data.SpeedData;
import com.dradatro.android.routes.RouteGpsData;
import com.dradatro.android.sensor.heartrate.data.HeartRateDataNew;
import com.dradatro.android.viewmodel.DradatroViewModel;

import java.util.LinkedList;
import java.util.List;

public class GraphViewComputationUtil {
    /**
     * Length of every array returned; defaults to 100.
     */
    private int segmentCount;
    private final int precision;

    public GraphViewComputationUtil() {
        this.segmentCount = 100;
        this.precision = 3;
    }

    public GraphViewComputationUtil(int segmentCount) {
        this.segmentCount = 100;
        this.precision = 3;
        this.segmentCount = segmentCount;
    }

    /**
     * Each point's distance is compared with the slice ends, while the slice width comes from
     * duration divided by segmentCount. A null or empty list gives all zeros.
     */
    public final float[] getAltitudeSegments(List<RouteGpsData> gpsDatas, int duration) {
        float[] values = new float[this.segmentCount];
        if (gpsDatas != null) {
            // Integer division drops the remainder: a duration of 250 over 100 slices gives a
            // width of 2.
            int duration2 = duration / this.segmentCount;
            boolean isMetric = DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings().isMetric();
            float aSum = 0.0f;
            int segment = 0;
            long durMax = (long) duration2;
            int count = 0;
            int i = 0;
            while (i < values.length && segment < gpsDatas.size()) {
                // A sample is summed while it lies within the current slice end. A later sample,
                // or the last one, closes the slice instead, so the last sample is never summed.
                // Example with width 10 and points at 3, 7, 12 and 30 (last): slice 0 averages 3
                // and 7, slice 1 averages 12, and all later slices repeat that value.
                if (!(gpsDatas.get(segment).getDistance() > durMax) && segment != gpsDatas.size() - 1) {
                    double d = gpsDatas.get(segment).getAltitude();
                    // An altitude of -32768 is replaced by 0 and still counts toward the average.
                    if (d == -32768.0d) {
                        d = 0.0d;
                    }
                    if (!isMetric) {
                        aSum += UnitConverter.convert(d, 4, 10);
                    } else {
                        aSum = (float) (((double) aSum) + d);
                    }
                    count++;
                    segment++;
                    if (segment == gpsDatas.size()) {
                        segment--;
                    }
                } else {
                    if (count == 0) {
                        // An empty slice repeats the previous slice, or 0 for the first one, so
                        // the graph stays flat across gaps.
                        values[i] = i > 0 ? values[i - 1] : 0.0f;
                    } else {
                        values[i] = aSum / ((float) count);
                    }
                    i++;
                    // Only one slice end is advanced per step, so a sample far past the current
                    // end closes several slices over successive iterations before it is summed.
                    durMax += (long) duration2;
                    count = 0;
                    aSum = 0.0f;
                }
            }
        }
        return values;
    }

    /**
     * Same slicing as the altitude methods, but on each sample's timestamp. gpsGap grows by one
     * slice width for every consecutive empty slice.
     */
    public final float[] getSpeedSegments(List<SpeedData> speedDatas, int duration) {
        float[] values = new float[this.segmentCount];
        if (speedDatas != null) {
            float aSum = 0.0f;
            int duration2 = duration / this.segmentCount;
            boolean isMetric = DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings().isMetric();
            long gpsGap = 0;
            int segment = 0;
            long durMax = (long) duration2;
            int count = 0;
            int i = 0;
            while (i < values.length && segment < speedDatas.size()) {
                if (speedDatas.get(segment).getTimestamp() <= durMax && segment != speedDatas.size() - 1) {
                    float f = speedDatas.get(segment).getSpeed();
                    if (isMetric) {
                        aSum += f;
                    } else {
                        // Dividing by 1.609344, the number of kilometres in a mile, turns a
                        // per-kilometre speed into a per-mile one.
                        aSum += f / 1.609344f;
                    }
                    count++;
                    segment++;
                    if (segment == speedDatas.size()) {
                        segment--;
                    }
                } else {
                    if (count == 0) {
                        // The previous value is carried while the run of empty slices is shorter
                        // than gpsLostTimeout×1000. After that, the current slice and the ones
                        // before it are zeroed. Example with width 5000 and a timeout of 15: gaps
                        // 0, 5000 and 10000 carry the value, and at gap 15000 slices i, i-1 and
                        // i-2 are set to 0.
                        if (gpsGap < ((long) (DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().gpsLostTimeout.get().intValue() * 1000))) {
                            values[i] = i > 0 ? values[i - 1] : 0.0f;
                        } else {
                            for (int j = 0; j < gpsGap / duration2; j++) {
                                values[i - j] = 0.0f;
                            }
                        }
                        gpsGap += (long) duration2;
                    } else {
                        // A filled slice resets the gap counter, so zeroing only follows an
                        // unbroken run of empty slices.
                        values[i] = aSum / ((float) count);
                        gpsGap = 0;
                    }
                    i++;
                    durMax += (long) duration2;
                    count = 0;
                    aSum = 0.0f;
                }
            }
        }
        return values;
    }

    /**
     * Pace is 60 divided by each speed slice. The floor is the smallest non-zero speed, raised to
     * at least 3 when metric or 1.8641136 otherwise, which is 3 divided by 1.609344. Slices below
     * the floor, including zeroed gaps, get the floor's pace. Metric example: a smallest speed of
     * 2.5 is raised to 3, giving a default pace of 20, and a slice of 12 gives 5.
     */
    public final float[] getPaceSegments(List<SpeedData> speedDatas, int duration) {
        int i = 0;
        float[] speeds = getSpeedSegments(speedDatas, duration);
        float minSpeed = -1.0f;
        // If every slice is 0, minSpeed stays at Float.MAX_VALUE, so the default pace is about 0
        // and every slice gets it.
        if (speeds != null && speeds.length != 0) {
            minSpeed = Float.MAX_VALUE;
            for (float f : speeds) {
                if (f < minSpeed && f != 0.0f) {
                    minSpeed = f;
                }
            }
            float allowedMin = DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings().isMetric() ? 3.0f : 1.8641136f;
            if (minSpeed < allowedMin) {
                minSpeed = allowedMin;
            }
        }
        List<Float> paces = new LinkedList();
        float defaultPace = 60.0f / minSpeed;
        for (int i2 = 0; i2 < this.segmentCount && i2 < speeds.length; i2++) {
            paces.add(Float.valueOf(speeds[i2] < minSpeed ? defaultPace : 60.0f / speeds[i2]));
        }
        float[] values = new float[paces.size()];
        for (Float floatValue : paces) {
            values[i] = floatValue.floatValue();
            i++;
        }
        return values;
    }

    /**
     * Same slicing as getAltitudeSegments, but each sample's duration is compared with the slice
     * ends.
     */
    public final float[] getAltitudeDurationSegments(List<AltitudeData> altitudeDatas, int duration) {
        float[] values = new float[this.segmentCount];
        if (altitudeDatas != null) {
            int duration2 = duration / this.segmentCount;
            boolean isMetric = DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings().isMetric();
            float aSum = 0.0f;
            int segment = 0;
            long durMax = (long) duration2;
            int count = 0;
            int i = 0;
            while (i < values.length && segment < altitudeDatas.size()) {
                if (altitudeDatas.get(segment).getDuration() <= durMax && segment != altitudeDatas.size() - 1) {
                    double d = altitudeDatas.get(segment).getAltitude();
                    if (d == -32768.0d) {
                        d = 0.0d;
                    }
                    if (!isMetric) {
                        aSum += UnitConverter.convert(d, 4, 10);
                    } else {
                        aSum = (float) (((double) aSum) + d);
                    }
                    count++;
                    segment++;
                    if (segment == altitudeDatas.size()) {
                        segment--;
                    }
                } else {
                    if (count == 0) {
                        values[i] = i > 0 ? values[i - 1] : 0.0f;
                    } else {
                        values[i] = aSum / ((float) count);
                    }
                    i++;
                    durMax += (long) duration2;
                    count = 0;
                    aSum = 0.0f;
                }
            }
        }
        return values;
    }

    /**
     * Same slicing on each sample's duration, using a fixed gap limit of 30000 in place of the GPS
     * timeout setting.
     */
    public final float[] getHeartRateSegments(List<HeartRateDataNew> heartRateData, int duration) {
        float[] values = new float[this.segmentCount];
        if (heartRateData != null) {
            int duration2 = duration / this.segmentCount;
            int sum = 0;
            int segment = 0;
            long durMax = (long) duration2;
            int count = 0;
            long gpsGap = 0;
            int i = 0;
            while (i < values.length && segment < heartRateData.size()) {
                if (heartRateData.get(segment).getDuration() <= durMax && segment != heartRateData.size() - 1) {
                    // Only positive readings are summed and counted, so a slice holding only zero
                    // readings is treated as empty and can take part in a gap.
                    if (heartRateData.get(segment).getHeartRate() > 0) {
                        sum += heartRateData.get(segment).getHeartRate();
                        count++;
                    }
                    segment++;
                    if (segment == heartRateData.size()) {
                        segment--;
                    }
                } else {
                    if (count == 0) {
                        if (gpsGap < 30000) {
                            values[i] = i > 0 ? values[i - 1] : 0.0f;
                        } else {
                            for (int j = 0; j < gpsGap / duration2; j++) {
                                values[i - j] = 0.0f;
                            }
                        }
                        gpsGap += (long) duration2;
                    } else {
                        // Float division keeps fractional averages: readings of 120 and 125 give
                        // 122.5.
                        values[i] = ((float) sum) / ((float) count);
                        gpsGap = 0;
                    }
                    i++;
                    durMax += (long) duration2;
                    count = 0;
                    sum = 0;
                }
            }
        }
        return values;
    }
}
