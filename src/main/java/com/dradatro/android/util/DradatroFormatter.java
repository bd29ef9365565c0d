/*
 * Turns raw numbers into display strings and unit labels, converting to imperial units when the
 * user's setting is not metric. Most methods read the cached static flag metric, which is set at
 * class load and kept current by an observer on the distance unit-system setting; the temperature
 * methods read the setting directly on each call instead. Distance and speed share one static
 * NumberFormat, so each of those methods sets its own fraction digits before formatting.
 */
package com.dradatro.android.util;

import android.content.Context;

import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.roadbike.pro.R;
import com.dradatro.android.viewmodel.DradatroViewModel;

import gueei.binding.IObservable;
import gueei.binding.Observer;

import java.text.NumberFormat;
import java.util.Collection;

public abstract class DradatroFormatter {
    static boolean metric = DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings().isMetric();
    private static NumberFormat numberFormat = NumberFormat.getInstance();
    private static final Observer metricObserver = new Observer() {
        @Override
        public final void onPropertyChanged(IObservable<?> prop, Collection<Object> initiators) {
            metric = DradatroViewModel.getInstance()
            		.getSettingsViewModel().getUserSettings().isMetric();
        }
    };

    static {
        // The subscription is made once, when the class is first used, so later changes to the
        // distance unit system update the cached flag without re-reading the settings on each
        // format call.
        DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings().unitSystemDistance.subscribe(metricObserver);
    }

    /**
     * Takes milliseconds. For 3,725,000 ms the parts are 1 h, 2 min, 5 s, giving 1:02:05 with
     * hoursField and 01:02:05 without it. With hoursField and under an hour, 125,000 ms gives
     * 02:05. Hours are not wrapped.
     */
    public static String formatDuration(long value, boolean hoursField) {
        long durationSecond = value / 1000;
        long durationHour = durationSecond / 3600;
        long durationMinute = (durationSecond / 60) % 60;
        durationSecond = durationSecond % 60;
        String formattedDuration;

        if (hoursField) {
            if (durationHour == 0) {
                formattedDuration = String.format("%1$02d:%2$02d", new Object[] { Long.valueOf(durationMinute), Long.valueOf(durationSecond) });
            } else {
                formattedDuration = String.format("%1$01d:%2$02d:%3$02d", new Object[] { Long.valueOf(durationHour), Long.valueOf(durationMinute), Long.valueOf(durationSecond) });
            }
        } else {
            formattedDuration = String.format("%1$02d:%2$02d:%3$02d", new Object[] { Long.valueOf(durationHour), Long.valueOf(durationMinute), Long.valueOf(durationSecond) });
        }

        return formattedDuration;
    }

    public static String formatDuration(long value) {
        return formatDuration(value, false);
    }

    public static String formatDistance(float value) {
        return formatDistanceValue((long) value);
    }

    /**
     * Treats the value as meters: 5000 gives 5.00 in kilometers, or 5 / 1.609344 = 3.11 in miles.
     * Float callers lose fractional meters through the long cast, and the decimal separator
     * follows the default locale.
     */
    public static String formatDistanceValue(long value) {
        float distance = ((float) value) / 1000;
        if (!metric) {
            distance /= 1.609344f;
        }

        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setMinimumFractionDigits(2);

        return numberFormat.format(distance);
    }

    /*
     * Returns the unit of measurement for distance values, depending on the
     * unit system.
     */
    public static String getDistanceUnit(Context context) {
        if (metric) {
            return context.getString(R.string.km_short);
        } else {
            return context.getString(R.string.miles_short);
        }
    }

    public static String formatDistanceWithUnit(float value, Context context) {
        return formatDistanceValue((long) value) + " " + getDistanceUnit(context);
    }

    /**
     * The value is truncated, multiplied by 1.609344 when not metric, then divided by 1000 to give
     * whole seconds: 300,000 gives 300 s, shown as 05:00, or 482 s, shown as 08:02. From one hour
     * on, hours fold into minutes, so 3725 s shows 62:05, with minutes capped at 999. Math.abs
     * prints negative input as its magnitude.
     */
    public static String formatPace(float value) {
        long distance = (long) value;
        long duration;

        if (!metric) {
            distance = (long)(distance * 1.609344f);
        }
        duration = distance / 1000;

        int durationHour = Math.abs((int) (duration / 3600));
        int durationMinute = Math.abs((int) ((duration / 60) % 60));
        int durationSecond = Math.abs((int) (duration % 60));
        String pace;

        if (durationHour == 0) {
            pace = String.format("%1$02d:%2$02d", new Object[] { Integer.valueOf(durationMinute), Integer.valueOf(durationSecond) });
        } else {
            pace = String.format("%1$02d:%2$02d", new Object[] { Integer.valueOf(Math.min(999, (durationHour*60) + durationMinute)), Integer.valueOf(durationSecond) });
        }

        return pace;
    }

    public static String formatSpeed(float value) {
        // Fraction digits are chosen from the raw value before clamping and conversion, so 120
        // prints as 120, or 75 in miles, while 50 prints as 50.0, or 31.1. Lowering the maximum to
        // 0 also lowers the minimum, so a minimum left over from an earlier call cannot force
        // decimals.
        if (value >= 100) {
            numberFormat.setMaximumFractionDigits(0);
        } else {
            numberFormat.setMaximumFractionDigits(1);
            numberFormat.setMinimumFractionDigits(1);
        }

        // NaN and negative speeds are shown as 0.0.
        if (Float.isNaN(value) || value < 0) {
            value = 0;
        }

        // don't show values greater than 999
        value = Math.min(999, value);

        if (!metric) {
            value /= 1.609344f;
        }
        return numberFormat.format(value);
    }

    /*
     * Returns the unit of measurement for speed values, depending on the
     * unit system.
     */
    public static String getSpeedUnit(Context context) {
        if (metric) {
            return context.getString(R.string.kph);
        } else {
            return context.getString(R.string.mph);
        }
    }

    public static String formatElevation(float value) {
        int elevation = (int) value;
        // Short.MIN_VALUE marks a missing elevation and prints as a dash; other values are
        // truncated to whole meters, or to whole feet via 3.28084, so 100 m shows 328.
        if (elevation == Short.MIN_VALUE) {
            return "-";
        }
        if (!metric) {
            elevation = (int) (elevation * 3.28084f);
        }
        return String.valueOf(elevation);
    }

    /*
     * Returns the unit of measurement for elevation values, depending on the
     * unit system.
     */
    public static String getElevationUnit(Context context) {
        if (metric) {
            return context.getString(R.string.meter_short);
        } else {
            return context.getString(R.string.feet_short);
        }
    }

    public static String formatOptionalInt(int value) {
        // Zero and negative values both show as a dash.
        return value > 0 ? String.valueOf(value) : "-";
    }

    public static String getHeartRateUnit(Context context) {
        return context.getString(R.string.bpm);
    }

    public static String formatInt(int value) {
        return String.valueOf(value);
    }

    public static CharSequence formatTemperature(float celsius, int fraction) {
        // Values below absolute zero give an empty string. A local NumberFormat is used here, so
        // the shared instance's settings are neither read nor changed.
        if (celsius < -273.15f) {
            return "";
        }

        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(1);
        numberFormat.setMinimumFractionDigits(1);

        if (!ViewModel.getInstance().getSettingsViewModel().getUserSettings().isMetric()) {
            float value = DradatroUtils.celsiusToFahrenheit(celsius);
            return numberFormat.format(value);
        }
        return numberFormat.format(celsius);
    }

    /*
     * Returns the unit of measurement for temperature values, depending on the
     * unit system.
     */
    public static CharSequence getTemperatureUnit(Context context) {
        if (ViewModel.getInstance().getSettingsViewModel().getUserSettings().isMetric()) {
            return context.getString(R.string.celsius_short);
        } else {
            return context.getString(R.string.fahrenheit_short);
        }
    }

    public static String getCaloriesUnit(Context context) {
    	 return context.getString(R.string.calories_short);
    }
}
