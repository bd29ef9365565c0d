/*
 * Keeps one process-wide logger that streams raw Location fixes to a semicolon-separated file.
 * startLogging opens a new file with a header, log appends one line per fix while the writer is
 * open, and stopLogging closes it. All three are synchronized on the single instance, so fixes
 * logged from different threads do not interleave within a line.
 */
package com.dradatro.android.debug;

import android.content.Context;
import android.location.Location;

import com.dradatro.android.common.util.debug.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * A debugging aid: writes the raw GPS fixes of a session to a CSV file in the app's files folder.
 * Logging is off until startLogging is called.
 */
public class RawGpsDataLoggingToCSV
{
	private static final String TAG = "RawGpsDataLoggingToCSV";

	/**
	 * Created lazily by getInstance; later calls ignore their Context and return the first
	 * instance.
	 */
	private static RawGpsDataLoggingToCSV instance;

	private final Context context;

	private Writer writer;

	private RawGpsDataLoggingToCSV(Context context)
	{
		// Keeps the application context rather than the caller's, so the long-lived singleton does
		// not hold on to an activity.
		this.context = context.getApplicationContext();
	}

	public static synchronized RawGpsDataLoggingToCSV getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new RawGpsDataLoggingToCSV(context);
		}
		return instance;
	}

	public synchronized void startLogging()
	{
		// A second start while a file is open is ignored, so the open file is not replaced.
		if (writer != null)
		{
			return;
		}
		// The millisecond start time in the name gives each logging run its own file.
		File file = new File(context.getFilesDir(), "rawgps_" + System.currentTimeMillis() + ".csv");
		try
		{
			writer = new FileWriter(file);
			writer.write("time;latitude;longitude;altitude;speed;accuracy\n");
		} catch (IOException e)
		{
			Log.w(TAG, "cannot open " + file, e);
			// After a failure, writer is reset to null so later log calls do nothing.
			writer = null;
		}
	}

	/**
	 * Writes one fix when logging is on.
	 */
	public synchronized void log(Location location)
	{
		if (writer == null)
		{
			return;
		}
		try
		{
			// The columns follow the header's order. FileWriter buffers its output, so lines may
			// reach the file only when it is closed.
			writer.write(location.getTime() + ";" + location.getLatitude() + ";" + location.getLongitude() + ";" + location.getAltitude() + ";"
					+ location.getSpeed() + ";" + location.getAccuracy() + "\n");
		} catch (IOException e)
		{
			Log.w(TAG, "cannot write", e);
		}
	}

	public synchronized void stopLogging()
	{
		if (writer == null)
		{
			return;
		}
		try
		{
			writer.close();
		} catch (IOException e)
		{
			Log.w(TAG, "cannot close", e);
		}
		// Cleared even when close fails, so a later startLogging can open a new file.
		writer = null;
	}
}
