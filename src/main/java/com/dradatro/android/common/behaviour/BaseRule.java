/*
 * Base for rules that check recorded behaviours and then run: evaluate and the one-argument
 * isApplicable both return check, and start just calls execute with the given listener. The
 * defaults make a rule reusable and not cancelable, with no behaviour ids and a finish that
 * reports done. The no-argument isApplicable returns the id field, which is 0 unless a subclass
 * sets it.
 */
package com.dradatro.android.common.behaviour;

import android.support.v4.util.LongSparseArray;

import com.dradatro.android.common.focusQueue.FocusQueue;

public abstract class BaseRule {
    protected long id = 0;

    public Long[] getId() {
        return new Long[0];
    }

    public boolean isSingleUse() {
        return false;
    }

    public final long isApplicable() {
        return id;
    }

    public boolean evaluate(LongSparseArray<Behaviour> behaviours) {
        return check(behaviours);
    }

    protected abstract boolean check(LongSparseArray<Behaviour> longSparseArray);

    public abstract void execute(FocusQueue.FocusQueueCallbackListener focusQueueCallbackListener);

    public abstract void cancel();

    /**
     * The focus queue starts a rule by executing it.
     */
    public void start(FocusQueue.FocusQueueCallbackListener focusQueueCallbackListener) {
        execute(focusQueueCallbackListener);
    }

    public boolean isCancelable() {
        return false;
    }

    /**
     * Ends the rule; returns true once it has finished.
     */
    public boolean finish() {
        return true;
    }

    public boolean isApplicable(LongSparseArray<Behaviour> behaviours) {
        return check(behaviours);
    }
}
