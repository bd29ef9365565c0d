package com.dradatro.android.common.viewmodel;

import android.app.Activity;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.Observable;

/**
 * The user's Facebook friends, each of which can be checked to be invited.
 */
public class FacebookFriendsViewModel {

    public final ArrayListObservable<FriendViewModel> contacts = new ArrayListObservable<FriendViewModel>(FriendViewModel.class);

    public FacebookFriendsViewModel(Activity activity) {
    }

    /**
     * One friend; friends are ordered by first name, then last name.
     */
    public static class FriendViewModel implements Comparable<FriendViewModel> {
        public final String id;
        public final String firstName;
        public final String lastName;
        public final int devices;
        public final Observable<Boolean> checked = new Observable<Boolean>(Boolean.class, false);

        public FriendViewModel(String id, String firstName, String lastName, int devices) {
            this.id = id;
            this.firstName = firstName;
            this.lastName = lastName;
            this.devices = devices;
        }

        /**
         * The friend's Facebook id, as an app request's "to" list names friends.
         */
        @Override
        public String toString() {
            return id;
        }

        @Override
        public int compareTo(FriendViewModel other) {
            int result = String.valueOf(firstName).compareToIgnoreCase(String.valueOf(other.firstName));
            return result != 0 ? result : String.valueOf(lastName).compareToIgnoreCase(String.valueOf(other.lastName));
        }
    }
}
