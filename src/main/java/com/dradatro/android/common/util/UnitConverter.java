/*
 * Converts numbers between unit codes and formats weights and distances as strings with a unit
 * label. convert picks a branch by source code, then by target code, and some targets reuse
 * another convert call. The two distance helpers read the metric flag from the shared user
 * settings, while formatValue and formatWeight take the unit choice as an argument.
 */
package com.dradatro.android.common.util;

import android.content.Context;

import com.dradatro.android.common.R;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.common.viewmodel.ViewModel;

public class UnitConverter
{

	// //////////////////////////////CONVERTER
	public static final float convert(double value, int from, int to) {

		float result = 0;

		switch (from) {
		case 1: // m/s

			switch (to) {
			case 2: // min/km
				// Pace is the reciprocal of speed in km/h: 5 m/s gives 18 km/h, and 60 / 18 = 3.33
				// min/km. Zero speed yields 0 rather than dividing by zero.
				result = value == 0 ? 0 : (float)(60.0 / (value * 3.6f));
				break;
			case 3: // km/h
				result = (float)(value * 3.6f);
				break;
			case 9: // mph
				// Goes through km/h first: 10 m/s gives 36 km/h, then 36 / 1.609344 = 22.37 mph.
				result = convert(value, 1, 3) / 1.609344f;
				break;
			default:
				result = (float)value;
				break;
			}
			break;

		case 3: // km/h

			switch (to) {
			case 1: // m/s
				result = (float)(value / 3.6f);
				break;
			case 2: // min/km
				result = (float)(60.0 / value);
				break;
			default:
				result = (float)value;
				break;
			}
			break;

		case 4: // m

			switch (to) {
			case 5: // km
				result = (float)(value / 1000.0);
				break;
			case 8: // mi
				// Meters are turned into kilometers and then into miles, so 1609.344 m gives 1.0
				// mi.
				result = (float)(0.001f * value / 1.609344f);
				break;
			case 10: // ft
				result = (float)(3.28084f * value);
				break;
			default:
				result = (float)value;
				break;
			}
			break;

		case 5: // km

			switch (to) {
			case 4: // m
				result = (float)(value * 1000.0);
				break;
			case 8: // mi
				result = (float)(value / 1.609344f);
				break;
			default:
				result = (float)value;
				break;
			}
			break;

		case 8: // mi

			switch (to) {
			case 4: // m
				result = (float)(value * 1.609344f * 1000.0);
				break;
			case 5: // km
				result = (float)(value * 1.609344f);
				break;
			default:
				result = (float)value;
				break;
			}
			break;

		case 6: // Fahrenheit
			if (to == 7) {
				// 212 F gives (212 - 32) * 5 / 9 = 100 C, and the reverse branch below maps 100
				// back to 212.
				result = (float)((value - 32.0) * 5.0 / 9.0);
			}
			break;

		case 7: // Celsius
			if (to == 6) {
				result = (float)(value * 9.0 / 5.0 + 32.0);
			}
			break;

		case 10: // ft
			if (to == 8) {
				result = (float)(0.00018939393339678645 * value);
			}
			break;

		default:
			break;
		}

		return result;
	}

	public static String formatValue(Context context, float value, boolean metric) {
		String text;

		if (metric) {
			// Uses one decimal place. String.format without a locale uses the device default, so
			// the decimal separator may be a comma.
			text = String.format("%.1f %s", value, context.getString(R.string.ak));
		} else {
			text = String.format("%.1f %s", value, context.getString(R.string.am));
		}

		return text;
	}

	/**
	 * Converts meters using the user's unit setting. Example: 5000 m gives 5.0 km, or 5 / 1.609344 =
	 * 3.107 mi.
	 */
	public static float toKilometersOrMiles(double distInMeters) {
		// The unit setting is read again on every call, so a settings change affects the next
		// result.
		User settings = ViewModel.getInstance().getSettingsViewModel().getUserSettings();
		boolean isMetric = settings.isMetric();
		
		float miles = 0.0f;
		float value = 0.0f;
		
		if (!isMetric) {
	        miles = (float) (distInMeters * 0.001f / 1.609344f);
	        value = miles;
	    } else {
        	value = (float) (distInMeters * 0.001f);
        }
		
		return value;
	}

	public static String formatDistance(Context context, double dist) {
		String result = "";
	
		boolean isMetric = ViewModel.getInstance().getSettingsViewModel().getUserSettings().isMetric();
		
		if (!isMetric) {
	        float miles = (float) (0.001 * dist / 1.609344f);
	        // Uses two decimals, unlike the one-decimal formatValue and formatWeight; 1609.344 m
	        // gives "1.00" followed by the R.string.aq text.
	        result = String.format("%.2f " + context.getString(R.string.aq), miles);
	    } else {
            float km = (float) (0.001f * dist);
            result = String.format("%.2f " + context.getString(R.string.al), km);
        }
	
		return  result;
	}

	/**
	 * A weight with one decimal and its unit, e.g. "75.5 kg"; the value is in the unit given.
	 */
	public static String formatWeight(Context context, float weight, boolean isKilogram) {
		return String.format("%.1f %s", weight, context.getString(isKilogram ? R.string.ak : R.string.am));
	}
}
