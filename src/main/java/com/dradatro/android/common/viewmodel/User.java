package com.dradatro.android.common.viewmodel;

import com.dradatro.android.common.util.binding.SettingObservable;

/**
 * The signed-in user's settings. An id of -1 means nobody is logged in.
 */
public class User {

    public static final String KEY_USER_ID = "userId";
    public static final String KEY_UNIT_SYSTEM_DISTANCE = "unitSystemDistance";

    public static final int UNIT_SYSTEM_METRIC = 1;
    public static final int UNIT_SYSTEM_IMPERIAL = 2;

    public SettingObservable<Long> id = new SettingObservable<Long>(Long.class, KEY_USER_ID, -1L);

    public SettingObservable<Integer> unitSystemDistance = new SettingObservable<Integer>(Integer.class,
            KEY_UNIT_SYSTEM_DISTANCE, UNIT_SYSTEM_METRIC);

    public boolean isUserLoggedIn() {
        return id.get() != -1L;
    }

    public boolean isMetric() {
        return unitSystemDistance.get() != UNIT_SYSTEM_IMPERIAL;
    }
}
