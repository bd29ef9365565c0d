package com.dradatro.android.interfaces;

import java.util.ArrayList;

/**
 * The logged-in Facebook user's friends.
 */
public interface FacebookFriends {
    ArrayList<FacebookContact> getContacts();
}
