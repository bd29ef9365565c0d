/*
 * Runs a queue of behaviour rules one at a time, and only while enabled and resumed. dispatch
 * starts a run unless one is already going. scheduleNext posts a check of the head rule to the
 * focus-queue handler, which loads behaviour records and asks the rule whether its condition
 * holds. A fulfilled rule is finished on the main thread: if the host is still active, its
 * behaviour is counted, it leaves the queue and the next is scheduled; otherwise it stays queued.
 * An unfulfilled rule is dropped and the next is scheduled at once.
 */
package com.dradatro.android.common.behaviour2.queue;

import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.util.LongSparseArray;

import com.dradatro.android.common.behaviour.Behaviour;
import com.dradatro.android.common.behaviour2.rules.BaseRule;
import com.dradatro.android.common.contentProvider.behaviour.BehaviourContentProviderManager;
import com.dradatro.android.common.util.ThreadPipeline;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

abstract class BehaviourQueueHandler implements CallbackExecutionListener {
    private static final String TAG = BehaviourQueueHandler.class.getSimpleName();
    private boolean enabled;
    private Handler focusHandler;
    CallbackExecutionListener listener;
    Handler mainHandler;
    /**
     * The head rule stays in place until it is fully handled, so an inactive host leaves it queued
     * for a later run.
     */
    volatile BlockingQueue<BaseRule> queue;
    private boolean resumed;
    /**
     * True while a chain of scheduleNext posts is in flight; it stops dispatch from starting a
     * second chain.
     */
    boolean busy;

    public BehaviourQueueHandler() {
        this.queue = new LinkedBlockingQueue();
        this.mainHandler = ThreadPipeline.instance.getMainHandler();
        this.focusHandler = ThreadPipeline.instance.getHandler("handlerFocusQueue");
        this.enabled = true;
        this.resumed = false;
        this.busy = false;
        this.listener = this;
    }

    public final void setResumed(boolean value) {
        this.resumed = value;
        if (this.resumed) {
            dispatch();
        }
    }

    public final void clear() {
        this.queue.clear();
        // With the queue empty, scheduleNext takes a branch that sets busy to false, so a later
        // dispatch can start afresh.
        scheduleNext();
    }

    @Override
    protected void finalize() throws Throwable {
        clear();
        // Posts to the focus handler carry this object as their token, so this call removes those
        // still pending.
        this.focusHandler.removeCallbacksAndMessages(this);
    }

    private synchronized void dispatch() {
        if (!this.busy) {
            this.busy = true;
            scheduleNext();
        }
    }

    final synchronized void scheduleNext() {
        if (this.enabled && this.resumed) {
            // An empty queue ends the run; otherwise the check is posted at the current uptime, so
            // it runs as soon as the focus handler is free.
            if (this.queue.size() > 0) {
                // Loads the behaviours of the rule at the head of the queue and checks it on the focus thread
                this.focusHandler.postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        BaseRule rule = queue.peek();
                        if (rule == null) {
                            busy = false;
                        } else {
                            // Ids shared by every rule, plus the rule's own behaviour id if it has
                            // one.
                            List ids = new ArrayList<>(BaseRule.getCommonBehaviourIds());
                            final Long behaviourId = rule.getBehaviourId();
                            if (behaviourId != null) {
                                ids.add(behaviourId);
                            }
                            LongSparseArray<Behaviour> behaviours = BehaviourContentProviderManager.getInstance().getBehaviours(ids);
                            if (behaviourId != null) {
                                behaviours.get(behaviourId.longValue());
                            }
                            if (rule.isConditionFulfilled()) {
                                // The rule is handled on the main thread, as long as the host is still active
                                mainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isActive()) {
                                            if (behaviourId != null) {
                                                reportBehaviour(behaviourId);
                                            }
                                            queue.poll();
                                            CallbackExecutionListener executionListener = listener;
                                            // The handled rule hands on to the next one.
                                            executionListener.onExecutionFinished();
                                        } else {
                                            // Host inactive: the run ends with the rule still at
                                            // the head, so a later dispatch retries it.
                                            busy = false;
                                        }
                                    }
                                }, 0L);
                            } else {
                                // Unmet condition: the rule is discarded rather than retried, and
                                // scheduleNext runs again from the focus thread.
                                queue.poll();
                                scheduleNext();
                            }
                        }
                    }
                }, this, SystemClock.uptimeMillis());
            } else {
                this.busy = false;
            }
        } else {
            this.busy = false;
        }
    }

    /**
     * Adds one occurrence of the behaviour and stamps the current wall-clock time, reading and
     * saving the record on the focus handler.
     */
    private void reportBehaviour(final long id) {
        this.focusHandler.post(new Runnable() {
            public void run() {
                Behaviour behaviour = BehaviourContentProviderManager.getInstance().getBehaviour(id);
                behaviour.incrementCount();
                behaviour.setTimestamp(System.currentTimeMillis());
                BehaviourContentProviderManager.getInstance().updateBehaviour(behaviour);
            }
        });
    }

    @Override
    public final void onExecutionFinished() {
        scheduleNext();
    }

    protected abstract boolean isActive();
}
