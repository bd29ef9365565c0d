package com.dradatro.android.interfaces;

import java.util.Calendar;

/**
 * The logged-in Facebook user's profile; a field the user did not share is null.
 */
public interface FacebookMeResponse {

    Long getId();

    String getEmail();

    /**
     * "male" or "female".
     */
    String getGender();

    String getFirstName();

    String getLastName();

    Calendar getBirthday();
}
