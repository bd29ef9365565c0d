/*
 * Receives whether an ad provider's load succeeded or failed.
 */
package com.dradatro.android.ads;

public abstract interface AdProviderListener
{
    public abstract void onAdLoaded();

    public abstract void onAdFailed();
}
