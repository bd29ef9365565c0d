package com.dradatro.android.common.util.events;

/**
 * Posted when the user has logged in to Facebook.
 */
public class FacebookLoggedInEvent {
}
