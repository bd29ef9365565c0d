package com.dradatro.android.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dradatro.android.common.view.RoundedImageView;

/**
 * The user's avatar on the purchase success screen, cut to a circle.
 */
public class PurchaseAvatarView extends RoundedImageView {

    public PurchaseAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
