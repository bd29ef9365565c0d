/*
 * Holds the signed-in user's profile, units and login data as SettingObservable fields, each
 * stored under its own key with a default. setUserData copies a server profile in field by field,
 * skipping absent values, and marks height, weight and birthday as really given. resetUser and
 * setClean act on every public SettingObservable field, found by reflection, so a new setting
 * declared as a public field of that type is picked up by both without further changes. Derived
 * checks such as isMetric, isKilogram, getAge and the login-type tests read the current values on
 * each call.
 */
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
        // Any value other than 2, not only 1, counts as metric.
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
                    // Stores the birthday as its epoch milliseconds in decimal text; to() reads
                    // the same form back.
                    return Long.toString(value.getTimeInMillis());
                }

                /**
                 * SettingObservable hands over the default as its toString() text, which is no
                 * number; it stands for the default, no birthday.
                 */
                @Override
                public Calendar to(String value) {
                    try {
                        // Text that does not parse as a long falls back to millisecond 0, the
                        // no-birthday value.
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

    /**
     * Returns a fresh Calendar in the default time zone and locale with only its instant set from
     * millis.
     */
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

    // ---- the account as the app's server knows it

    public static final int LOGIN_TYPE_NONE = -1;
    public static final int LOGIN_TYPE_DRADATRO = 1;
    public static final int LOGIN_TYPE_FACEBOOK = 2;

    /**
     * 1 e-mail, 2 Facebook, 3 Google, 5 carrier ID; -1 when nobody is logged in.
     */
    public SettingObservable<Integer> loginType = new SettingObservable<Integer>(Integer.class, "loginType", LOGIN_TYPE_NONE);
    public SettingObservable<String> password = new SettingObservable<String>(String.class, "password", "");
    public SettingObservable<Long> loginDate = new SettingObservable<Long>(Long.class, "loginDate", 0L);
    public SettingObservable<String> uidt = new SettingObservable<String>(String.class, "uidt", "");
    public SettingObservable<Boolean> agbAccepted = new SettingObservable<Boolean>(Boolean.class, "agbAccepted", false);
    public SettingObservable<String> lastName = new SettingObservable<String>(String.class, "lastName", "");
    public SettingObservable<String> countryCode = new SettingObservable<String>(String.class, "countryCode", "");
    public SettingObservable<String> membershipStatus = new SettingObservable<String>(String.class, "membershipStatus", "");
    public SettingObservable<String> avatarUrl = new SettingObservable<String>(String.class, "avatarUrl", "");
    /** In metres. */
    public SettingObservable<Float> height = new SettingObservable<Float>(Float.class, "height", 1.8f);
    /** In kilograms. */
    public SettingObservable<Float> weight = new SettingObservable<Float>(Float.class, "weight", 75f);
    /**
     * Cleared by setUserData when the server sends a height or a weight.
     */
    public SettingObservable<Boolean> isDefaultHeight = new SettingObservable<Boolean>(Boolean.class, "isDefaultHeight", true);
    public SettingObservable<Boolean> isDefaultWeight = new SettingObservable<Boolean>(Boolean.class, "isDefaultWeight", true);
    public SettingObservable<Boolean> isDocomoConnected = new SettingObservable<Boolean>(Boolean.class, "isDocomoConnected", false);
    public SettingObservable<Boolean> isJalriNoConnected = new SettingObservable<Boolean>(Boolean.class, "isJalriNoConnected", false);

    public boolean isDradatroLogin() {
        return loginType.get() == LOGIN_TYPE_DRADATRO;
    }

    public boolean isFacebookLogin() {
        return loginType.get() == LOGIN_TYPE_FACEBOOK;
    }

    public boolean hasFacebookAccessToken() {
        // Null and empty both count as having no token.
        return fbAccessToken.get() != null && fbAccessToken.get().length() > 0;
    }

    /**
     * 1 Celsius with metric units, else 2 Fahrenheit.
     */
    public int getUnitSystemTemperature() {
        // Follows the distance setting, since temperature has no setting of its own.
        return isMetric() ? UNIT_SYSTEM_METRIC : UNIT_SYSTEM_IMPERIAL;
    }

    /**
     * The weight unit the user chose (unitSystemWeight): 0 kilograms, 1 pounds.
     */
    public int getUnitSystemWeight() {
        // Returned as stored, without checking it against the two weight constants.
        return unitSystemWeight.get();
    }

    /**
     * Takes the profile the server sent; fields it leaves out keep their values.
     */
    public void setUserData(at.dradatro.server.comm.resources.data.user.UserData data) {
        // A null profile changes nothing.
        if (data == null) {
            return;
        }
        if (data.getId() != null) {
            // Copied as a long, which makes isUserLoggedIn true unless the server id is -1.
            id.set(data.getId().longValue());
        }
        if (data.getEmail() != null) {
            email.set(data.getEmail());
        }
        if (data.getFirstName() != null) {
            firstName.set(data.getFirstName());
        }
        if (data.getLastName() != null) {
            lastName.set(data.getLastName());
        }
        if (data.getGender() != null) {
            gender.set(data.getGender());
        }
        if (data.getBirthday() != null) {
            // The server birthday is taken as epoch milliseconds and hasBirthday is set with it;
            // neither is cleared when the server omits the birthday.
            birthday.set(calendarAt(data.getBirthday()));
            hasBirthday.set(true);
        }
        if (data.getCountryCode() != null) {
            countryCode.set(data.getCountryCode());
        }
        if (data.getMembershipStatus() != null) {
            membershipStatus.set(data.getMembershipStatus());
        }
        if (data.getAvatarUrl() != null) {
            avatarUrl.set(data.getAvatarUrl());
        }
        if (data.getAgbAccepted() != null) {
            agbAccepted.set(data.getAgbAccepted());
        }
        if (data.getUnit() != null) {
            // The server's unit 0 maps to metric (1) and any other value to imperial (2); the
            // weight unit is not touched here.
            unitSystemDistance.set(data.getUnit() == 0 ? UNIT_SYSTEM_METRIC : UNIT_SYSTEM_IMPERIAL);
        }
        if (data.getHeight() != null) {
            height.set(data.getHeight());
            // Marks the height as given so the 1.8 m default no longer applies; the weight block
            // below does the same for 75 kg.
            isDefaultHeight.set(false);
        }
        if (data.getWeight() != null) {
            weight.set(data.getWeight());
            isDefaultWeight.set(false);
        }
    }

    /**
     * Back to nobody logged in: every setting of the user to its default.
     */
    public void resetUser() {
        // Every setting found by settings() is restored, including loginType, which returns to -1,
        // and id, which returns to -1 so isUserLoggedIn turns false.
        for (SettingObservable<?> setting : settings()) {
            setting.restoreDefaultValue(true);
        }
    }

    /**
     * Marks every setting of the user as saved.
     */
    public void setClean() {
        for (SettingObservable<?> setting : settings()) {
            setting.setClean();
        }
    }

    /**
     * getFields returns only public fields, so a non-public SettingObservable would be missed by
     * resetUser and setClean; the static constants fail the type check and are skipped; the list
     * order follows getFields, which is not guaranteed.
     */
    private java.util.List<SettingObservable<?>> settings() {
        java.util.List<SettingObservable<?>> settings = new java.util.ArrayList<SettingObservable<?>>();
        for (java.lang.reflect.Field field : User.class.getFields()) {
            if (SettingObservable.class.isAssignableFrom(field.getType())) {
                try {
                    settings.add((SettingObservable<?>) field.get(this));
                } catch (IllegalAccessException e) {
                    // Any reflective access failure is rethrown unchecked.
                    throw new IllegalStateException(e);
                }
            }
        }
        return settings;
    }

    /**
     * The user's age in full years today, from the stored birthday.
     */
    public int getAge() {
        Calendar today = Calendar.getInstance();
        Calendar born = birthday.get();
        // Year difference first, then one less if this year's birthday has not come yet: born in
        // month 5 on day 20 and checked thirty years later in month 5 on day 10 gives 30 - 1 = 29.
        // With no birthday entered, the count runs from the year of millisecond 0.
        int age = today.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        // Month decides first; the day is compared only within the same month, and both calendars
        // use the same zero-based month numbering.
        if (today.get(Calendar.MONTH) < born.get(Calendar.MONTH)
                || (today.get(Calendar.MONTH) == born.get(Calendar.MONTH) && today.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    // ---- the registration additions

    public static final int UNIT_SYSTEM_KILOGRAM = 0;

    /**
     * Whether the birthday was given and passed the age check.
     */
    public SettingObservable<Boolean> hasBirthday = new SettingObservable<Boolean>(Boolean.class, "hasBirthday", false);

    /**
     * The unit weights are shown in: 0 kilograms, 1 pounds.
     */
    public SettingObservable<Integer> unitSystemWeight = new SettingObservable<Integer>(Integer.class, "unitSystemWeight",
            UNIT_SYSTEM_KILOGRAM);

    public boolean isKilogram() {
        // Any value other than 0 counts as not kilograms.
        return unitSystemWeight.get() == UNIT_SYSTEM_KILOGRAM;
    }

    public void setUnitSystemDistance(int unitSystem) {
        // Stored as given; 1 and 2 are the values the rest of this class tests for.
        unitSystemDistance.set(unitSystem);
    }

    public void setUnitSystemWeight(int unitSystem) {
        unitSystemWeight.set(unitSystem);
    }

    public static final int LOGIN_TYPE_GOOGLE = 3;
    public static final int LOGIN_TYPE_DOCOMO = 5;

    public boolean isGoogleLogin() {
        return loginType.get() == LOGIN_TYPE_GOOGLE;
    }

    public boolean isDocomoLogin() {
        return loginType.get() == LOGIN_TYPE_DOCOMO;
    }
}
