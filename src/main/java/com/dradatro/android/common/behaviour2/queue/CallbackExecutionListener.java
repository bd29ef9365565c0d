/*
 * Single callback signalling that a rule finished, letting the queue continue.
 */
package com.dradatro.android.common.behaviour2.queue;

public interface CallbackExecutionListener {
    void onExecutionFinished();
}
