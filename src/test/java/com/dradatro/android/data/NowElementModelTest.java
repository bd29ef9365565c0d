/*
 * Feeds an in-memory cursor of sport type and distance rows to NowElementModel.fromCursor and
 * checks the current-month distance summed for the cycling group and for all rows together.
 */
package com.dradatro.android.data;

import static org.junit.Assert.assertEquals;

import android.database.MatrixCursor;

import com.dradatro.android.data.NowElementModel.GoogleNowAggregateSportTypes;
import com.dradatro.android.data.NowElementModel.MonthlyAggregateSummary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NowElementModelTest {
    @Test
    public void monthlyDistancesAddUpPerSportGroup() {
        MatrixCursor current = new MatrixCursor(new String[] {"sportType", "distance"});
        current.addRow(new Object[] {3, 12000L});
        current.addRow(new Object[] {22, 1000L});
        current.addRow(new Object[] {1, 5000L});
        MonthlyAggregateSummary summary = NowElementModel.fromCursor(current, null);
        // The expected value means types 3 and 22 both fall into the cycling group, 12000 + 1000 =
        // 13000, while type 1 does not.
        assertEquals(13000L, summary.getMap().get(GoogleNowAggregateSportTypes.CYCLING).getDistCurrMonth());
        // All three rows count toward the overall total: 12000 + 1000 + 5000 = 18000.
        assertEquals(18000L, summary.getOverAllDistCurrMonth());
    }
}
