/*
 * Bubble rule that applies when the behaviour it reads has a count of exactly 2 and both the share
 * switch and the fun switch are off; it then shows a bubble with the share title and message.
 */
package com.dradatro.android.common.behaviour.rules;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.util.LongSparseArray;
import android.view.View;
import android.view.Window;
import android.widget.Switch;

import com.dradatro.android.common.R;
import com.dradatro.android.common.behaviour.Behaviour;
import com.dradatro.android.common.ui.behaviour.rules.BubbleRule;
import com.dradatro.android.common.ui.view.bubble.BubbleView;

@SuppressLint("NewApi")
public class ShareAndHaveFunShareViewRule extends BubbleRule {
    private final Switch funSwitch;
    private final Switch shareSwitch;

    public ShareAndHaveFunShareViewRule(Window window, View rootView, Context context, Switch shareSwitch, Switch funSwitch) {
        super(window, rootView, context, 17213424642L);
        this.shareSwitch = shareSwitch;
        this.funSwitch = funSwitch;
    }

    @Override
    public final boolean check(LongSparseArray<Behaviour> behaviours) {
        // The count must equal 2 exactly, so a third occurrence no longer matches; the switches
        // are read at the moment check runs.
        return behaviours.get(17196647425L).getCount() == 2 && !this.shareSwitch.isChecked() && !this.funSwitch.isChecked();
    }

    @Override
    public final BubbleView createBubble(BubbleView.Builder builder) {
        return builder.setTitle(R.string.share_bubble_title).setMessage(R.string.share_bubble_message).build();
    }

    @Override
    public final Long[] getId() {
        // Names the same behaviour id that check reads from the array.
        return new Long[]{17196647425L};
    }
}
