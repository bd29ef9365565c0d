/*
 * Runs in the background to export one stored session as a KML file with a millisecond-stamped
 * name, writing its GPS trace as a line and its splits as point markers. The activity given to the
 * constructor is kept here so the export can read strings and pass a context to the KML writer.
 */
package com.dradatro.android.util;

import android.support.v4.app.FragmentActivity;

import com.dradatro.android.data.bolt.SessionData;
import com.dradatro.android.util.kml.KmlUtil;

/**
 * Exports a stored session's trace with its split points as KML and opens it with a viewer.
 */
public class SessionEarthViewTask extends EarthViewTask<SessionData> {
    private final FragmentActivity activity;

    public SessionEarthViewTask(FragmentActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    final FragmentActivity getActivity() {
        return activity;
    }

    @Override
    protected Boolean doInBackground(SessionData... params) {
        // Only the first session passed to execute is exported, and at least one must be passed.
        SessionData sessionData = params[0];
        // The current time in milliseconds gives each export a new file name.
        setFileName("session-" + System.currentTimeMillis() + ".kml");
        // The activity's label names the document, the description is empty and the line is 10
        // wide; the result is true only when the file was written.
        return KmlUtil.writeKmlFile(activity, activity.getString(com.dradatro.android.roadbike.pro.R.string.activity), "", 10, getFile(),
                sessionData.gpsTrace, sessionData.splitTableViewModel.Items);
    }
}
