package com.dradatro.android.common.util.events;

/**
 * Fired when another user logged in: the new user's server id.
 */
public class UserChangedEvent {

    private final long userId;

    public UserChangedEvent(long userId) {
        this.userId = userId;
    }
}
