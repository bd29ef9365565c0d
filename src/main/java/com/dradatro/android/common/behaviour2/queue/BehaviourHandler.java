/*
 * Public face of a behaviour queue handler: forActivity wraps an activity-bound queue handler, and
 * clear and setResumed pass straight through; setResumed is package-private, for the reporter
 * activities.
 */
package com.dradatro.android.common.behaviour2.queue;

import android.app.Activity;

public class BehaviourHandler {
    private static Object lock = new Object();
    private BehaviourQueueHandler queueHandler;

    public static BehaviourHandler forActivity(Activity activity) {
        return new BehaviourHandler(new ActivityBehaviourQueueHandler(activity));
    }

    private BehaviourHandler(BehaviourQueueHandler behaviourQueueHandler) {
        this.queueHandler = behaviourQueueHandler;
    }

    public final void clear() {
        this.queueHandler.clear();
    }

    final void setResumed(boolean resumed) {
        this.queueHandler.setResumed(resumed);
    }
}
