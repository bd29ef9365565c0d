/*
 * Holds shared constants for the app: fixed tuning values, store-name holders for each product
 * line, a lookup from sport type to category, and an enum of map sources that can be found by
 * integer code. The enum builds its code index once, when it is first initialized, and getMapType
 * reads that index afterwards.
 */
package com.dradatro.android.util;

import com.dradatro.android.common.util.CommonConstants;
import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.common.util.UnitConverter;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public interface DradatroConstants extends CommonConstants
{
    public static final byte encodedBytes[] = {
                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    static final Float defaultThreshold = 20.0f;
    /**
     * Intervals run from longest to shortest, 30 down to 1.
     */
    static final Integer[] intervalSeconds = {30, 15, 10, 5, 4, 3, 2, 1};
    static final float unitFactor = UnitConverter.convert(1., 8, 4);
    /**
     * Created empty; as an interface field it is one mutable map shared by every user of these
     * constants, and nothing in this file adds entries.
     */
    static final Map<String, int[]> valueLookup = new HashMap<String, int[]>();

    class INVALID_VALUES {
        public static final Direction defaultDirection = Direction.NotSet;
    }

    /**
     * Market_Roadbike, Market_Mountainbike and Market_Dradatro each hold the same three store
     * names; the storeName fields are not final, so they can be reassigned at run time.
     */
    class Market_Roadbike {
        public static class GoogleMarket {
            public static String storeName = "GOOGLE";
        }
        public static class SamsungApps {
            public static String storeName = "SAMSUNG";
        }
        public static class AmazonAppStore {
            public static String storeName = "AMAZON";
        }
    }
    
    class Market_Mountainbike {
        public static class GoogleMarket {
            public static String storeName = "GOOGLE";
        }
        public static class SamsungApps {
            public static String storeName = "SAMSUNG";
        }
        public static class AmazonAppStore {
            public static String storeName = "AMAZON";
        }
    }
    class Market_Dradatro {
        public static class GoogleMarket {
            public static String storeName = "GOOGLE";
        }
        public static class SamsungApps {
            public static String storeName = "SAMSUNG";
        }
        public static class AmazonAppStore {
            public static String storeName = "AMAZON";
        }
    }

    static final class LIFE_FITNESS {
        private static final Integer[] firstGroup = {12, 30, 32, 31, 52, 56};
        private static final Integer[] secondGroup = {4, 14, 18, 21, 22, 23, 1, 266, 19, 41, 49, 53, 262, 265};
        private static final Integer[] thirdGroup = {5, 6, 16, 17, 24, 26, 25, 2, 50, 54, 43, 260, 263};
        private static final Integer[] fourthGroup = {11, 27, 29, 28, 0, 51, 55};
        /**
         * Groups are tested in the order first, fourth, second, third, and the four arrays share
         * no ids, so the order does not change the result. Ids 12 and 0 give 15, 266 gives 14, 260
         * gives 16, and an id in no group, such as 99, falls through to 14.
         */
        public static final int getFitnessCategory(Integer sportTypeId){
            if (CommonUtils.contains(firstGroup, sportTypeId)){
                return 15;
            } else if (CommonUtils.contains(fourthGroup, sportTypeId)){
                return 15;
            } else if (CommonUtils.contains(secondGroup, sportTypeId)){
                return 14;
            } else if (CommonUtils.contains(thirdGroup, sportTypeId)){
                return 16;
            } else {
                return 14;
            }
        }
    }

    public static enum DradatroMapTypeEntry
    {
        GOOGLE_MAP(false, 1),
        GOOGLE_SATELLITE(false, 2),
        GOOGLE_TERRAIN(false, 3),
        OSM_OPENCYCLEMAP(true, 4),
        OSM_MAPNIK(true, 5);

        private final boolean canDownload;
        private final int code;
        /**
         * Filled by the static block below, which runs after all five constants exist; the codes 1
         * to 5 are distinct, so each code maps to exactly one entry.
         */
        private static final Map<Integer, DradatroMapTypeEntry> typeByCode = new HashMap<Integer, DradatroMapTypeEntry>();
        
        private DradatroMapTypeEntry(final boolean canDownload, final int code)
        {
            this.canDownload = canDownload;
            this.code = code;
        }

        public final boolean getCanDownload()
        {
            return this.canDownload;
        }

        public final int asInt()
        {
            return code;
        }

        static
        {
            for(DradatroMapTypeEntry authEntry : EnumSet.allOf(DradatroMapTypeEntry.class))
            {
                typeByCode.put(authEntry.asInt(), authEntry);
            }
        }

        /**
         * Returns null for any code without an entry, for example 0 or 6, so callers get no
         * default map type.
         */
        public static DradatroMapTypeEntry getMapType(int code)
        {
            return typeByCode.get(code);
        }
    }
}
