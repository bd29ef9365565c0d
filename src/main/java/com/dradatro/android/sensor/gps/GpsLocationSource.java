/*
 * Turns Android GPS fixes into speed readings and a running distance total for the speed
 * controller. start resets the previous fix and the distance, then registers this object for GPS
 * provider updates on the main looper. onLocationChanged passes each fix to the raw GPS logger,
 * adds the straight-line distance from the previous fix, feeds a SpeedData to the controller and
 * then hands the fix to the listener. The started flag makes repeated start or stop calls do
 * nothing. A disabled provider invalidates the controller's value before the listener hears of it.
 */
package com.dradatro.android.sensor.gps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.data.SpeedData;
import com.dradatro.android.debug.RawGpsDataLoggingToCSV;
import com.dradatro.android.events.sensor.SpeedEvent;
import com.dradatro.android.sensor.Sensor;
import com.dradatro.android.sensor.speed.SpeedController;

/**
 * Asks the LocationManager for GPS fixes while the session service is there. Each fix goes to the
 * speed controller as a SpeedEvent (speed in km/h, distance in metres covered since start) and to
 * the listener, which records it while a session runs.
 */
public class GpsLocationSource implements LocationListener
{
    public interface GpsLocationListener
    {
        void onLocationChanged(Location location);

        void onGpsDisabled();
    }

    private static final String TAG = "GpsLocationSource";

    /**
     * Minimum time between updates; the minimum distance passed with it is 0, so only time limits
     * how often fixes arrive.
     */
    private static final long MIN_TIME_MS = 1000L;

    private final Context context;

    private final LocationManager locationManager;

    private final SpeedController speedController;

    private final GpsLocationListener listener;

    /**
     * Null until the first fix after start, so distance only grows from the second fix on.
     */
    private Location lastLocation;

    /**
     * Sum in metres of the distances between consecutive fixes since start; for example, fixes 12
     * m and then 8 m apart give 20.
     */
    private float distance;

    private boolean started;

    public GpsLocationSource(Context context, SpeedController speedController, GpsLocationListener listener)
    {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.speedController = speedController;
        this.listener = listener;
    }

    /**
     * Starts the updates; they are delivered on the main thread.
     */
    public void start()
    {
        // locationManager is null when the system service is unavailable, and a second start while
        // running must not reset the distance.
        if (started || locationManager == null)
        {
            return;
        }
        lastLocation = null;
        distance = 0f;
        try
        {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_MS, 0f, this, Looper.getMainLooper());
            // Set only after registration succeeds, so after a SecurityException or
            // IllegalArgumentException the source stays stopped and a later start tries again.
            started = true;
        } catch (SecurityException e)
        {
            Log.w(TAG, "no location permission", e);
        } catch (IllegalArgumentException e)
        {
            Log.w(TAG, "no GPS provider", e);
        }
    }

    public void stop()
    {
        if (started)
        {
            locationManager.removeUpdates(this);
            started = false;
        }
    }

    @Override
    public void onLocationChanged(Location location)
    {
        RawGpsDataLoggingToCSV.getInstance(context).log(location);
        if (lastLocation != null)
        {
            // The first fix after start adds nothing here.
            distance += lastLocation.distanceTo(location);
        }
        lastLocation = location;
        // Location speed is m/s; the speed filter works in km/h.
        SpeedData data = new SpeedData(System.currentTimeMillis(), location.getTime(), location.getSpeed() * 3.6f, distance, Sensor.SourceType.SPEED_GPS);
        // SensorController drops the event if SPEED_GPS is not in the controller's source order.
        speedController.onSensorValueReceived(new SpeedEvent(data), Sensor.SourceType.SPEED_GPS);
        // The listener gets the fix only after the controller has taken the speed.
        listener.onLocationChanged(location);
    }

    @Override
    public void onProviderDisabled(String provider)
    {
        speedController.invalidateSensorValue();
        listener.onGpsDisabled();
    }

    /**
     * Nothing is done here; the registration made in start is kept.
     */
    @Override
    public void onProviderEnabled(String provider)
    {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {
    }
}
