package com.dradatro.android.common.focusQueue;

/**
 * A unit of work for FocusQueue. start must end in onCallbackFinished, or the queue stays busy.
 */
public abstract class FocusQueueItem {

    /**
     * With the default 0, start is posted without waiting.
     */
    protected long delay = 0;

    /**
     * returns the delay for this queue item in milliseconds.
     * the queue waits this long before "start" is called
     *
     * @return the delay in milliseconds
     */
    public final long getDelay() {
        return delay;
    }

    /**
     * @return true if this item can be canceled.
     */
    public boolean isCancelable() {
        return false;
    }

    public String describe() {
        return this.getClass().toString();
    }

    public abstract void start(FocusQueue.FocusQueueCallbackListener callbackListener);

    public abstract void cancel();

}
