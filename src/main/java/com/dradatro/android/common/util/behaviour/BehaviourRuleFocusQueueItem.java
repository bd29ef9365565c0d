/*
 * Wraps a BaseRule as a focus-queue item, handing cancel, cancelability and start to the rule and
 * describing itself by the rule's class.
 */
package com.dradatro.android.common.util.behaviour;

import com.dradatro.android.common.behaviour.BaseRule;
import com.dradatro.android.common.focusQueue.FocusQueue;
import com.dradatro.android.common.focusQueue.FocusQueueItem;
import com.dradatro.android.common.util.debug.Log;

public class BehaviourRuleFocusQueueItem extends FocusQueueItem
{
    private static final String TAG = BehaviourRuleFocusQueueItem.class.getName();

    final BaseRule rule;

    public BehaviourRuleFocusQueueItem(BaseRule rule)
    {
        this.rule = rule;
        // The delay is read from the rule once, at construction; later changes in the rule are not
        // seen.
        this.delay = rule.isApplicable();
    }

    @Override
    public final void cancel()
    {
        this.rule.cancel();
    }

    @Override
    public final boolean isCancelable()
    {
        return this.rule.isCancelable();
    }

    @Override
    public final void start(FocusQueue.FocusQueueCallbackListener listener)
    {
        try {
            // A NullPointerException thrown by the rule is logged instead of reaching the queue;
            // the listener is not notified from here in that case.
            this.rule.start(listener);
        } catch (NullPointerException e) {
            Log.error(TAG, "Error during the evalutation of the rule " + this.rule.getClass().getName(), e);
        }
    }

    @Override
    public final String describe() {
        return this.rule.getClass().toString();
    }
}
