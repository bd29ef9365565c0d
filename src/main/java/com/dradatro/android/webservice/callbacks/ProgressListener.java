package com.dradatro.android.webservice.callbacks;

/**
 * A {@link NetworkListener} for longer work that also reports its progress, either as a percentage
 * or as done and total amounts.
 */
public interface ProgressListener extends NetworkListener {

    void updateProgress(int percent);

    void updateProgress(int done, int total);
}
