package com.dradatro.android.events.ui;

/**
 * Tells the split table that the running session's current split changed.
 */
public class ChangeSplitItemEvent {
}
