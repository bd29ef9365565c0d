/*
 * Record of one tracked behaviour: its id, how often it occurred, and when.
 * BehaviourQueueHandler.reportBehaviour calls incrementCount and sets the timestamp to the current
 * time in milliseconds before saving the record.
 */
package com.dradatro.android.common.behaviour;

public class Behaviour {
    private long count;
    private long id;
    private long timestamp;

    public Behaviour(long id) {
        this.id = id;
    }

    public Behaviour() {
    }

    public final long getId() {
        return id;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final long getCount() {
        return count;
    }

    public final void setCount(long count) {
        this.count = count;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final void incrementCount() {
        count++;
    }
}
