/*
 * Returns the CommonTracker that the project configuration supplies, so callers need not pick an
 * implementation.
 */
package com.dradatro.android.common.util.tracking;

import com.dradatro.android.common.ApplicationStatus;

public class CommonTrackingHelper
{
    public static CommonTracker getTracker()
    {
        return ApplicationStatus.getInstance().getProjectConfiguration().getCommonTracker();
    }
}
