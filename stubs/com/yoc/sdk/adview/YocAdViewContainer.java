// Stand-in for the YOC ad SDK (com.yoc.sdk), which no registry serves. The container never gets an
// ad: see YocAdManager.
package com.yoc.sdk.adview;

import android.content.Context;
import android.widget.FrameLayout;

public class YocAdViewContainer extends FrameLayout {
    public YocAdViewContainer(Context context) {
        super(context);
    }
}
