/*
 * Ties the queue to an Activity: rules are handled only while that activity exists and is not
 * finishing.
 */
package com.dradatro.android.common.behaviour2.queue;

import android.app.Activity;

class ActivityBehaviourQueueHandler extends BehaviourQueueHandler {
    private Activity activity;

    public ActivityBehaviourQueueHandler(Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected final boolean isActive() {
        return this.activity != null && !this.activity.isFinishing();
    }
}
