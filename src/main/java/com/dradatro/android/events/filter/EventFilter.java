package com.dradatro.android.events.filter;

/**
 * Decides whether an event is delivered to a service's handler.
 */
public interface EventFilter<T>
{
    boolean accept(T event);
}
