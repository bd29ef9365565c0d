/*
 * Keeps a LinkedList of FocusQueueItems and runs them one at a time, each started on a Handler
 * after its own delay. Every add path inserts the item and then calls tryDispatch, which starts a
 * run only when the queue is enabled and not already busy. startNext removes the head into current
 * and posts its start with a fresh FocusQueueCallbackListener; the item calls onCallbackFinished
 * to advance to the next one. The run ends and busy resets when the list is empty, when the queue
 * is disabled at a step, or on clear.
 */
package com.dradatro.android.common.focusQueue;

import android.os.Handler;

import java.util.Collection;
import java.util.LinkedList;

public class FocusQueue extends LinkedList<FocusQueueItem> {

    private final Handler handler;

    /**
     * True from the start of a run until startNext finds nothing to start or clear ends it, so
     * only one chain runs at a time.
     */
    private boolean busy = false;
    /**
     * Starts false, so items added before setEnabled(true) wait in the list.
     */
    private boolean enabled;
    /**
     * The item taken off the list that is being started or is running.
     */
    FocusQueueItem current = null;

    @Override
    public void add(int index, FocusQueueItem item) {
        super.add(index, item);

        tryDispatch();
    }

    @Override
    public boolean add(FocusQueueItem item) {
        return enqueue(item);
    }

    @Override
    public void addFirst(FocusQueueItem item) {
        enqueueFirst(item);
    }

    @Override
    public void addLast(FocusQueueItem item) {
        enqueueLast(item);
    }

    public FocusQueue(Handler handler) {
        this.handler = handler;
    }

    /**
     * Disabling does not stop the running item; the next startNext sees enabled false, leaves the
     * remaining items in place and resets busy.
     */
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;

        if (enabled)
            tryDispatch();
    }

    public final synchronized boolean enqueue(FocusQueueItem item) {
        Boolean success = super.add(item);

        tryDispatch();

        return success;
    }

    @Override
    public synchronized boolean addAll(Collection<? extends FocusQueueItem> collection) {
        Boolean success = super.addAll(collection);

        tryDispatch();

        return success;
    }

    @Override
    public boolean addAll(int arg0, Collection<? extends FocusQueueItem> arg1) {
        boolean success = super.addAll(arg0, arg1);

        tryDispatch();

        return success;
    }

    private synchronized void enqueueFirst(FocusQueueItem item) {
        super.addFirst(item);

        tryDispatch();
    }

    private synchronized void enqueueLast(FocusQueueItem item) {
        super.addLast(item);

        tryDispatch();
    }

    /**
     * Only begins a run; later items are started through the callback listener.
     */
    private synchronized void tryDispatch() {
        if (busy || !enabled)
            return;
        this.busy = true;
        startNext();
    }

    @Override
    public synchronized void clear() {
        if (size() > 0) {
            if (current != null) {
                current.describe();
            }
        }

        super.clear();

        // Drops pending delayed starts so a cleared item never starts; with a null token this
        // removes every callback and message on this handler.
        handler.removeCallbacksAndMessages(null);

        if (this.current != null)
            current.cancel();

        // The run ends here, so the next add or setEnabled(true) starts a new one.
        busy = false;
        current = null;
    }

    /**
     * starts the next queued item
     */
    private synchronized void startNext() {
        if (size() > 0 && enabled) {
            current = removeFirst();

            // The posted runnable reads the current field when it runs, after the item's delay in
            // milliseconds.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    current.start(new FocusQueueCallbackListener());
                }
            }, current.getDelay());
        } else {
            busy = false;
            current = null;
        }
    }

    public final FocusQueueItem getCurrent() {
        return current;
    }

    public class FocusQueueCallbackListener {

        boolean done = false;
        /**
         * Built inside the posted runnable just before start, so it binds to the item being
         * started.
         */
        private final FocusQueueItem item = current;

        public FocusQueueCallbackListener() {
        }

        /**
         * called when the current item has finished; starts the next item only once
         *
         * @param success whether the item finished successfully
         */
        public final synchronized void onCallbackFinished(boolean success) {
            // Ignores repeat calls and calls from a listener whose item is no longer current, for
            // example after clear; if item A reports twice, only the first report advances the
            // queue.
            if (done || item != FocusQueue.this.current) {
                return;
            }
            done = true;
            FocusQueue.this.startNext();
        }
    }
}
