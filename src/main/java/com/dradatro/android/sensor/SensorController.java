package com.dradatro.android.sensor;

import com.dradatro.android.common.util.log.Logger;

import java.util.List;

/**
 * Takes the raw values of one sensor category (E: the raw event, D: its data), passes them
 * through the category's filter while a session runs, and lets the subclass deliver them as
 * processed events (P). Values from a source type outside getSourceOrder are ignored.
 */
public abstract class SensorController<E, P, D>
{
    protected final Sensor.SourceCategory sourceCategory;

    protected final Class<P> processedEventClass;

    protected Sensor.SourceType currentSource;

    /**
     * The timestamp of the last value the subclass delivered, as it returned it.
     */
    protected long timestampOfLastDeliveredValue = -1L;

    protected boolean isSessionRunning;

    protected boolean isSessionPaused;

    private Filter<D> filter;

    protected SensorController(Sensor.SourceCategory sourceCategory, Class<P> processedEventClass)
    {
        this.sourceCategory = sourceCategory;
        this.processedEventClass = processedEventClass;
    }

    /**
     * Handles one raw value; returns the timestamp of the last delivered value.
     */
    protected abstract long onSensorValueReceivedInternally(E event, Sensor.SourceType type, Sensor.SourceCategory category);

    /**
     * Called once the controller has been configured (filter set).
     */
    public abstract void afterPropertiesSet();

    /**
     * The source types this controller takes, best first.
     */
    public abstract List<Sensor.SourceType> getSourceOrder();

    /**
     * Called when no source delivers valid values any more.
     */
    public abstract void invalidateSensorValue();

    public final synchronized void onSensorValueReceived(E event, Sensor.SourceType type)
    {
        if (event == null || !getSourceOrder().contains(type))
        {
            Logger.debug("sensorController", "ignored value from " + type);
            return;
        }
        timestampOfLastDeliveredValue = onSensorValueReceivedInternally(event, type, sourceCategory);
    }

    /**
     * Returns the filtered data, null when the filter dismisses it, or the data unchanged when no
     * filter is set.
     */
    public D applyFilter(D data)
    {
        if (filter == null)
        {
            return data;
        }
        return filter.applyFilter(data);
    }

    public void setFilter(Filter<D> filter)
    {
        this.filter = filter;
    }

    public synchronized void setSessionState(boolean running, boolean paused)
    {
        this.isSessionRunning = running;
        this.isSessionPaused = paused;
    }

    /**
     * Forgets the filter's history and the last delivered timestamp, for a new session.
     */
    public synchronized void resetSensorController()
    {
        if (filter != null)
        {
            filter.resetFilter(false, false);
        }
        timestampOfLastDeliveredValue = -1L;
    }

    public Sensor.SourceType getCurrentSource()
    {
        return currentSource;
    }
}
