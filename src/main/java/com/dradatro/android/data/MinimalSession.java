package com.dradatro.android.data;

/**
 * A stored session as a row of a session list; the list reads the row's values from its cursor.
 */
public class MinimalSession {
}
