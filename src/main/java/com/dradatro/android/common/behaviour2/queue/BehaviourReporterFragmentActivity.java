/*
 * Fragment activity that drives a behaviour queue as BehaviourReporterActivity does. When the
 * project configuration enables it, the activity also reports start, resume, stop and destroy to
 * the tracker singleton. Subclasses can override isReportingEnabled to keep the queue from running
 * while the activity is resumed.
 */
package com.dradatro.android.common.behaviour2.queue;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.ThreadPipeline;
import com.dradatro.android.common.util.tracking.AdxTracker;

public abstract class BehaviourReporterFragmentActivity extends FragmentActivity {
    private BehaviourHandler behaviourHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThreadPipeline.instance.initialize();
        this.behaviourHandler = BehaviourHandler.forActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean reportingEnabled;
        // A false result passes setResumed(false), so scheduleNext finds the handler not resumed
        // and no rule runs during this resume.
        if (isReportingEnabled()) {
            reportingEnabled = true;
        } else {
            reportingEnabled = false;
        }
        this.behaviourHandler.setResumed(reportingEnabled);
        if (ApplicationStatus.getInstance().getProjectConfiguration().isAdxTrackingEnabled()) {
            AdxTracker.getInstance().setCurrentActivity(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.behaviourHandler.setResumed(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.behaviourHandler.clear();
        // The configuration flag is read anew at each callback rather than cached.
        if (ApplicationStatus.getInstance().getProjectConfiguration().isAdxTrackingEnabled()) {
            AdxTracker.getInstance().onAppKilled();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (ApplicationStatus.getInstance().getProjectConfiguration().isAdxTrackingEnabled()) {
            AdxTracker.getInstance().onActivityStarted(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The tracker learns of a pause at stop, not at onPause, which only halts the queue.
        if (ApplicationStatus.getInstance().getProjectConfiguration().isAdxTrackingEnabled()) {
            AdxTracker.getInstance().onActivityPaused();
        }
    }

    protected boolean isReportingEnabled() {
        return true;
    }
}
