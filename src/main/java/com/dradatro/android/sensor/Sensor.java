package com.dradatro.android.sensor;

/**
 * Holds the kinds of source a sensor value can come from.
 */
public class Sensor
{
    public enum SourceType
    {
        SPEED_GPS
    }

    /**
     * The kinds of value a session records.
     */
    public enum SourceCategory
    {
        SPEED, HEART_RATE, CADENCE
    }

    public static class SensorQuality
    {
        /**
         * How good a source's values are, by code; the session view model keeps the GPS code.
         */
        public enum SourceQuality
        {
            INVALID(0), UNKNOWN(1), BAD(2), GOOD(3);

            private final int code;

            SourceQuality(int code)
            {
                this.code = code;
            }

            public int getCode()
            {
                return code;
            }

            /**
             * The quality of a code, or null for null or an unknown code.
             */
            public static SourceQuality get(Integer code)
            {
                if (code != null)
                {
                    for (SourceQuality quality : values())
                    {
                        if (quality.code == code)
                        {
                            return quality;
                        }
                    }
                }
                return null;
            }
        }
    }
}
