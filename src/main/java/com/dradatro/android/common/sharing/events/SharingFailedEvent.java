/*
 * Event that wraps the exception behind a failed share. A null exception is replaced with a
 * generic "Unknown reason" one, so getException never returns null.
 */
package com.dradatro.android.common.sharing.events;

public class SharingFailedEvent
{
    private final Exception exception;

    public SharingFailedEvent(Exception exception)
    {
        if (exception == null)
        {
            this.exception = new Exception("Unknown reason");
        }
        else
        {
            this.exception = exception;
        }
    }

    public final Exception getException()
    {
        return this.exception;
    }
}
