package com.dradatro.android.common.viewmodel;

import com.dradatro.android.common.util.SettingValueMapper;
import com.dradatro.android.common.util.binding.SettingObservable;

import java.util.Calendar;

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

    public static final String KEY_BIRTHDAY = "birthday";
    public static final String KEY_GENDER = "gender";
    public static final String KEY_EMAIL = "email";

    /**
     * Stored as milliseconds; 0 means no birthday was entered.
     */
    public SettingObservable<Calendar> birthday = new SettingObservable<Calendar>(Calendar.class, KEY_BIRTHDAY,
            calendarAt(0L), new SettingValueMapper<Calendar>() {
                @Override
                public String from(Calendar value) {
                    return Long.toString(value.getTimeInMillis());
                }

                /**
                 * SettingObservable hands over the default as its toString() text, which is no
                 * number; it stands for the default, no birthday.
                 */
                @Override
                public Calendar to(String value) {
                    try {
                        return calendarAt(Long.parseLong(value));
                    } catch (NumberFormatException e) {
                        return calendarAt(0L);
                    }
                }
            });

    /**
     * "male" or "female" as the server sends it, lower case; empty when unknown.
     */
    public SettingObservable<String> gender = new SettingObservable<String>(String.class, KEY_GENDER, "");

    public SettingObservable<String> email = new SettingObservable<String>(String.class, KEY_EMAIL, "");

    public static final String KEY_FIRST_NAME = "firstName";

    public SettingObservable<String> firstName = new SettingObservable<String>(String.class, KEY_FIRST_NAME, "");

    private static Calendar calendarAt(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    public static final String KEY_FB_ACCESS_TOKEN = "fbAccessToken";
    public static final String KEY_FB_ACCESS_TOKEN_EXPIRATION_TIME = "fbAccessTokenExpirationTime";

    /**
     * The Facebook access token of the last Facebook login; empty when none.
     */
    public SettingObservable<String> fbAccessToken = new SettingObservable<String>(String.class, KEY_FB_ACCESS_TOKEN, "");

    /**
     * When fbAccessToken expires, in milliseconds since the epoch; 0 when there is no token.
     */
    public SettingObservable<Long> fbAccessTokenExpirationTime = new SettingObservable<Long>(Long.class,
            KEY_FB_ACCESS_TOKEN_EXPIRATION_TIME, 0L);

    public static final int UNIT_SYSTEM_KILOGRAM = 0;
    public static final int UNIT_SYSTEM_POUND = 1;

    /**
     * Height in meters and weight in kilograms; "default" while the user has not given them.
     */
    public SettingObservable<Float> height = new SettingObservable<Float>(Float.class, "height", 1.8F);
    public SettingObservable<Float> weight = new SettingObservable<Float>(Float.class, "weight", 75.0F);
    public SettingObservable<Boolean> isDefaultHeight = new SettingObservable<Boolean>(Boolean.class, "isDefaultHeight", true);
    public SettingObservable<Boolean> isDefaultWeight = new SettingObservable<Boolean>(Boolean.class, "isDefaultWeight", true);

    /**
     * Whether the birthday was given and passed the age check.
     */
    public SettingObservable<Boolean> hasBirthday = new SettingObservable<Boolean>(Boolean.class, "hasBirthday", false);

    public SettingObservable<Integer> unitSystemWeight = new SettingObservable<Integer>(Integer.class, "unitSystemWeight",
            UNIT_SYSTEM_KILOGRAM);

    public boolean isKilogram() {
        return unitSystemWeight.get() == UNIT_SYSTEM_KILOGRAM;
    }

    public int getUnitSystemWeight() {
        return unitSystemWeight.get();
    }

    public void setUnitSystemDistance(int unitSystem) {
        unitSystemDistance.set(unitSystem);
    }

    public void setUnitSystemWeight(int unitSystem) {
        unitSystemWeight.set(unitSystem);
    }

    /**
     * Whether the user accepted the terms of use.
     */
    public SettingObservable<Boolean> agbAccepted = new SettingObservable<Boolean>(Boolean.class, "agbAccepted", false);

    public SettingObservable<String> avatarUrl = new SettingObservable<String>(String.class, "avatarUrl", "");

    /**
     * ISO 3166 country code, e.g. "AT"; empty when unknown.
     */
    public SettingObservable<String> countryCode = new SettingObservable<String>(String.class, "countryCode", "");
}
