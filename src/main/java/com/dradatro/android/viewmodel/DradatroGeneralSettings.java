package com.dradatro.android.viewmodel;

import com.dradatro.android.common.util.binding.SettingObservable;
import com.dradatro.android.common.viewmodel.GeneralSettings;

/**
 * The road bike app's general settings.
 */
public class DradatroGeneralSettings extends GeneralSettings {

    public static final String KEY_LAST_COLORED_TRACE_OPTION = "LastColoredTraceOption";

    /**
     * How a session's trace was last coloured: 0 standard, 1 speed, 2 pace, 3 elevation, 4 slope,
     * 5 heart rate, 6 heart-rate zone.
     */
    public SettingObservable<Integer> lastColoredTraceOption = new SettingObservable<Integer>(Integer.class,
            KEY_LAST_COLORED_TRACE_OPTION, 0);
}
