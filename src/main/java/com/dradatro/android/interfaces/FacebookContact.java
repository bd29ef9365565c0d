package com.dradatro.android.interfaces;

import java.util.List;

/**
 * A Facebook friend of the logged-in user; devices lists the friend's devices (null if unknown).
 */
public class FacebookContact {

    private final String id;
    private final String firstName;
    private final String lastName;
    public List<String> devices;

    public FacebookContact(String id, String firstName, String lastName) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
