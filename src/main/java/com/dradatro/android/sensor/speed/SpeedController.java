/*
 * Turns incoming speed events into processed speed events for the SPEED category. It handles only
 * the SPEED_GPS source, which is also the default current source. GPS samples are filtered only
 * while a session is running and not paused, and each non-null result is fired asynchronously
 * through EventManager. invalidateSensorValue fires a zero-speed event instead. The returned
 * timestamp tells the superclass when a value was last delivered.
 */
package com.dradatro.android.sensor.speed;

import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.common.util.log.Logger;
import com.dradatro.android.data.SpeedData;
import com.dradatro.android.events.sensor.ProcessedSensorEvent;
import com.dradatro.android.events.sensor.SpeedEvent;
import com.dradatro.android.sensor.Sensor;
import com.dradatro.android.sensor.SensorController;

import java.util.ArrayList;
import java.util.List;

public class SpeedController extends SensorController<SpeedEvent, ProcessedSensorEvent, SpeedData>
{

    private static final String TAG = "speedController";

    public SpeedController()
    {
        super(Sensor.SourceCategory.SPEED, ProcessedSensorEvent.class);
        // GPS is the starting source, matching the only entry returned by getSourceOrder.
        currentSource = Sensor.SourceType.SPEED_GPS;
    }

    @Override
    protected long onSensorValueReceivedInternally(SpeedEvent event, Sensor.SourceType type, Sensor.SourceCategory category)
    {
        // Starts from the previous delivery time, so the value comes back unchanged when nothing
        // is delivered.
        long lastDeliveredTimestamp = timestampOfLastDeliveredValue;
        // Works on a clone, so any changes the filter makes do not reach the event's own data.
        SpeedData data = (SpeedData)event.getSensorData().clone();
        switch (type)
        {
        case SPEED_GPS:
            Logger.verbose("speedController", (new StringBuilder()).append("originalValue: ").append(data).toString());
            // Outside a running, unpaused session the raw GPS value is delivered unfiltered.
            if (isSessionRunning && !isSessionPaused)
            {
                Logger.debug("speedController", (new StringBuilder()).append("speedController::onSensorValueReceivedInternally: ").append(data).toString());
                data = applyFilter(data);
                Logger.verbose("speedController", (new StringBuilder()).append("speedController::onSensorValueReceivedInternally, filtered: ").append(data).toString());
            }
            // The filter can return null, and in that case no event is fired and the timestamp is
            // not advanced.
            if (data != null)
            {
                lastDeliveredTimestamp = data.getTimestamp();
                ProcessedSensorEvent processedEvent = new ProcessedSensorEvent<>(type, category, data, Integer.valueOf(3), true);
                EventManager.getInstance().fireAsync(processedEvent);
                break;
            }
            Logger.debug("sportapp", "SpeedFilter:speedIsNull");
            break;

        default:
            // Every other source type is ignored and returns the previous delivery timestamp.
            break;
        }
        return lastDeliveredTimestamp;
    }

    @Override
    public SpeedData applyFilter(SpeedData data)
    {
        return super.applyFilter(data);
    }

    @Override
    public void afterPropertiesSet()
    {
    }

    @Override
    public List<Sensor.SourceType> getSourceOrder()
    {
        List<Sensor.SourceType> sourceOrder = new ArrayList<>();
        sourceOrder.add(Sensor.SourceType.SPEED_GPS);
        return sourceOrder;
    }

    @Override
    public void invalidateSensorValue()
    {
        Logger.trace("sportapp", "SpeedController::allSensorsInvalid");
        // Reports standstill: speed 0 stamped with the current wall-clock time, sent from
        // whichever source is current.
        SpeedData data = new SpeedData();
        data.setSpeed(0.0F);
        data.setTimestamp(System.currentTimeMillis());
        ProcessedSensorEvent event = new ProcessedSensorEvent<>(getCurrentSource(), Sensor.SourceCategory.SPEED, data, Integer.valueOf(3), true);
        EventManager.getInstance().fireAsync(event);
    }

    @Override
    public void resetSensorController()
    {
        super.resetSensorController();
    }
}
