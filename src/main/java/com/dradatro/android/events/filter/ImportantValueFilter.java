package com.dradatro.android.events.filter;

import com.dradatro.android.events.sensor.ProcessedSensorEvent;

/**
 * Passes the processed sensor values whose importance equals the given one.
 */
public class ImportantValueFilter implements EventFilter<ProcessedSensorEvent<?>>
{
    private final boolean important;

    public ImportantValueFilter(boolean important)
    {
        this.important = important;
    }

    @Override
    public boolean accept(ProcessedSensorEvent<?> event)
    {
        return event.isImportant() == important;
    }
}
