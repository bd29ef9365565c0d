package com.dradatro.android.events.system;

/**
 * Fired when the traces of the session shown in detail have been loaded.
 */
public class DetailTraceLoadedEvent {
}
