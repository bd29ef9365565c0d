/*
 * Plain JUnit checks on lookup tables: the fitness category for a sport type id, with a fallback
 * for unknown ids, and the map type for a code, null when none matches.
 */
package com.dradatro.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DradatroConstantsTest {

    @Test
    public void fitnessCategoryOfASportType() {
        assertEquals(15, DradatroConstants.LIFE_FITNESS.getFitnessCategory(12));
        assertEquals(16, DradatroConstants.LIFE_FITNESS.getFitnessCategory(5));
        // Id 999 has no entry and falls back to category 14.
        assertEquals(14, DradatroConstants.LIFE_FITNESS.getFitnessCategory(999));
    }

    /**
     * Sport type ids above 127 are not one cached Integer, so matching them by identity missed them.
     */
    @Test
    public void fitnessCategoryOfALargeSportTypeId() {
        assertEquals(16, DradatroConstants.LIFE_FITNESS.getFitnessCategory(Integer.valueOf(260)));
    }

    @Test
    public void mapTypeOfACode() {
        assertEquals(DradatroConstants.DradatroMapTypeEntry.OSM_MAPNIK, DradatroConstants.DradatroMapTypeEntry.getMapType(5));
        // Code 9 matches no map type, so the lookup returns null.
        assertNull(DradatroConstants.DradatroMapTypeEntry.getMapType(9));
    }
}
