/*
 * Lazily creates one FlurryAgentHelper on the first getInstance call and returns that same
 * FlurryAgentInterface to every later caller.
 */
package com.dradatro.android.common.util.tracking;

import com.dradatro.android.flurry.FlurryAgentHelper;
import com.dradatro.android.interfaces.FlurryAgentInterface;

public class Flurry
{
    private static FlurryAgentInterface instance;

    public static FlurryAgentInterface getInstance()
    {
        if (instance == null)
        {
            instance = new FlurryAgentHelper();
        }

        return instance;
    }
}
