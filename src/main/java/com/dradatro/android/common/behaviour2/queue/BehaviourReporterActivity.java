/*
 * Activity that drives a behaviour queue from its lifecycle: resume lets queued rules run, pause
 * halts scheduling, and destroy empties the queue.
 */
package com.dradatro.android.common.behaviour2.queue;

import android.app.Activity;
import android.os.Bundle;

import com.dradatro.android.common.util.ThreadPipeline;

public abstract class BehaviourReporterActivity extends Activity {
    private BehaviourHandler behaviourHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the handler is built, because the queue handler's constructor takes its main
        // and focus handlers from ThreadPipeline.instance.
        ThreadPipeline.instance.initialize();
        this.behaviourHandler = BehaviourHandler.forActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.behaviourHandler.setResumed(true);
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
    }
}
