/*
 * Aggregates per-sport distance totals for a current and a previous month from two database
 * cursors into a summary for display. fromCursor creates one NowElementModel per aggregate sport
 * type, then passes each cursor through exploitCursor. exploitCursor maps each row's numeric sport
 * code to an aggregate type and adds the row's distance both to that type's model and to the
 * summary's overall total. The isCurrentMonth flag picks which pair of counters a cursor feeds, so
 * the current-month cursor only touches the current totals and the other cursor only the previous
 * ones.
 */
package com.dradatro.android.data;

import android.database.Cursor;

import com.dradatro.android.roadbike.pro.R;

import java.util.HashMap;
import java.util.Map;

public class NowElementModel {

    /**
     * the sport types that activity data for google now is aggregated into, the most significant
     * sport types for this app.
     */
    public static enum GoogleNowAggregateSportTypes {
        RUNNING, CYCLING, WALKING;

        /**
         * Maps an aggregate type to its label string. A null argument throws from the switch, and
         * the default branch shares RUNNING's label.
         */
        public static int toResourceId(GoogleNowAggregateSportTypes type) {
            switch (type) {
                case RUNNING:
                default:
                    return R.string.sporttype_running;

                case CYCLING:
                    return R.string.sporttype_cycling;

                case WALKING:
                    return R.string.sporttype_smovey_walking;
            }
        }
    }

    /**
     * Fixed at construction, and it selects the drawable returned by getIconResId.
     */
    private final GoogleNowAggregateSportTypes aggregateSportType;
    /**
     * Distances summed over the rows of this type; both start at zero, so a type with no rows
     * reports zero rather than being missing from the map.
     */
    private long distCurrMonth = 0;
    private long distPrevMonth = 0;


    private NowElementModel(GoogleNowAggregateSportTypes aggregateSportType) {
        super();
        this.aggregateSportType = aggregateSportType;
    }

    /**
     *
     * encapsulates the HashMap&lt;GoogleNowAggregateSportTypes, NowElementModel&gt;
     */
    public static class MonthlyAggregateSummary {

        /**
         * Starts empty and is replaced wholesale by fromCursor, so a summary created any other way
         * exposes an empty map.
         */
        private Map<GoogleNowAggregateSportTypes, NowElementModel> monthlySportTypeAggregationMap = new HashMap<GoogleNowAggregateSportTypes, NowElementModel>();
        /**
         * Summed over every row of the matching cursor regardless of sport type, so it equals the
         * sum of the per-type distances for that month.
         */
        private long overAllDistCurrMonth = 0;
        private long overallDistPrevMonth = 0;

        public Map<GoogleNowAggregateSportTypes, NowElementModel> getMap() {
            return this.monthlySportTypeAggregationMap;
        }

        public long getOverAllDistCurrMonth() {
            return overAllDistCurrMonth;
        }

        public long getOverallDistPrevMonth() {
            return overallDistPrevMonth;
        }
    }

    /**
     * transforms the cursors into a MonthlyAggregateSummary for
     * further processing and binding
     *
     * @param currentMonthCursor the result set holding this months data being aggregated
     * @param previousCursor the result set holding previous months data being aggregated
     * @return a MonthlyAggregateSummary containing the monthly consolidated data
     */
    public static MonthlyAggregateSummary fromCursor(Cursor currentMonthCursor, Cursor previousCursor) {
        // Every enum value is put in up front, and the code mapping returns only enum values, so
        // the map lookups in exploitCursor never return null.
        final Map<GoogleNowAggregateSportTypes, NowElementModel> monthlySportTypeAggregationMap =
                new HashMap<GoogleNowAggregateSportTypes, NowElementModel>();
        final MonthlyAggregateSummary applicationMonthlyAggregateSummary = new MonthlyAggregateSummary();

        for (GoogleNowAggregateSportTypes monthlyAggreagteSportType : GoogleNowAggregateSportTypes.values()) {
            monthlySportTypeAggregationMap.put(monthlyAggreagteSportType,
                    new NowElementModel(monthlyAggreagteSportType));
        }

        // The two calls write disjoint counters, so their order does not change the result.
        exploitCursor(monthlySportTypeAggregationMap, applicationMonthlyAggregateSummary, currentMonthCursor,
                true);
        exploitCursor(monthlySportTypeAggregationMap, applicationMonthlyAggregateSummary, previousCursor, false);

        applicationMonthlyAggregateSummary.monthlySportTypeAggregationMap = monthlySportTypeAggregationMap;
        return applicationMonthlyAggregateSummary;
    }

    /**
     * A null cursor is skipped and leaves its totals at zero. moveToFirst rewinds the cursor, so
     * its earlier position does not matter, and it returns false on an empty result, which ends
     * the loop at once. Each row is read through integer sportType and long distance columns.
     * Example: current-month rows (3, 1000) and (99, 500) give CYCLING 1000, RUNNING 500 and an
     * overall total of 1500.
     */
    private static void exploitCursor(Map<GoogleNowAggregateSportTypes, NowElementModel> monthlySportTypeAggregationMap,
            MonthlyAggregateSummary applicationMonthlyAggregateSummary, Cursor currentMonthCursor, boolean isCurrentMonth) {
        if (currentMonthCursor != null) {
            for (boolean hasNext = currentMonthCursor.moveToFirst(); hasNext; hasNext = currentMonthCursor.moveToNext()) {
                final int sportType = currentMonthCursor.getInt(currentMonthCursor.getColumnIndex("sportType"));
                final long distance = currentMonthCursor.getLong(currentMonthCursor.getColumnIndex("distance"));
                if (isCurrentMonth) {
                    monthlySportTypeAggregationMap.get(getAggregateSportTypeForSportType(sportType)).distCurrMonth += distance;
                    applicationMonthlyAggregateSummary.overAllDistCurrMonth += distance;
                } else {
                    monthlySportTypeAggregationMap.get(getAggregateSportTypeForSportType(sportType)).distPrevMonth += distance;
                    applicationMonthlyAggregateSummary.overallDistPrevMonth += distance;
                }
            }
        }
    }

    /**
     * Codes listed under CYCLING and WALKING map there; every other code, whether listed or not,
     * falls to RUNNING through the shared default.
     */
    private static GoogleNowAggregateSportTypes getAggregateSportTypeForSportType(int sportType) {
        switch (sportType) {
            case 1:
            default:
                return GoogleNowAggregateSportTypes.RUNNING;
                
            case 3:
            case 4:
            case 22:
            case 36:
                return GoogleNowAggregateSportTypes.CYCLING;
                
            case 2:
            case 7:
            case 19:
                return GoogleNowAggregateSportTypes.WALKING;
        }
    }

    /**
     * Picks a drawable for this model's aggregate sport type.
     */
    public int getIconResId() {
        switch (aggregateSportType) {
            case RUNNING:
                return R.drawable.sporttype1;

            case CYCLING:
                return R.drawable.sporttype3;

            case WALKING:
                return R.drawable.sporttype19;

            default:
                return R.drawable.sporttype5;
        }
    }

    public long getDistCurrMonth() {
        return distCurrMonth;
    }

    public long getDistPrevMonth() {
        return distPrevMonth;
    }
}
