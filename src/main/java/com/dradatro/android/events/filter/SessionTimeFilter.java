package com.dradatro.android.events.filter;

import com.dradatro.android.events.sensor.SessionTimeEvent;

/**
 * Passes a session time event each time the session time reaches the next multiple of the
 * interval; the ticks in between are held back. A jump over several multiples passes once.
 */
public class SessionTimeFilter implements EventFilter<SessionTimeEvent>
{
    private final int interval;

    private long next;

    public SessionTimeFilter(int interval)
    {
        this.interval = interval;
        this.next = interval;
    }

    @Override
    public synchronized boolean accept(SessionTimeEvent event)
    {
        if (event.getDuration() < next)
        {
            return false;
        }
        next = (event.getDuration() / interval + 1) * interval;
        return true;
    }
}
