/*
 * Shows a bubble anchored to a view as one step of a focus queue and tells the queue when that
 * step is over. execute builds a BubbleView.Builder, lets the subclass turn it into a bubble,
 * records the rule's behaviour by id, and shows the bubble. The queue callback is fired at once if
 * there is no anchor or no bubble. Otherwise it fires when the bubble is about to be dismissed.
 * cancel and finish dismiss any bubble shown, and the rule never applies on tablets.
 */
package com.dradatro.android.common.ui.behaviour.rules;

import android.content.Context;
import android.support.v4.util.LongSparseArray;
import android.view.View;
import android.view.Window;

import com.dradatro.android.common.behaviour.BaseRule;
import com.dradatro.android.common.behaviour.Behaviour;
import com.dradatro.android.common.focusQueue.FocusQueue;
import com.dradatro.android.common.ui.view.bubble.BubbleView;
import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.common.util.behaviour.BehaviourReporterUtil;

public abstract class BubbleRule extends BaseRule {

    protected final Context context;
	protected final View anchorView;
	private BubbleView bubbleView;

	private final Window window;
	private final Long ruleId;

	public BubbleRule(final Window window, final View anchorView, Context context, Long ruleId) {
		this.window = window;
		this.anchorView = anchorView;
		this.context = context;
		this.ruleId = ruleId;
	}

	/**
	 * May return null to skip showing; execute then reports the step finished straight away.
	 */
	public abstract BubbleView createBubble(BubbleView.Builder builder);


	@Override
	public final void execute(final FocusQueue.FocusQueueCallbackListener callbackListener) {
		BubbleView.Builder builder = new BubbleView.Builder(context);
		View anchor = anchorView;
		
		if (anchor == null) {
			// Without an anchor nothing is shown, but the queue is still told to move on so it
			// does not wait forever.
			callbackListener.onCallbackFinished(true);
		} else {
		    builder.setOnPreDismissListener(new com.dradatro.android.common.ui.view.bubble.BubbleView.OnPreDismissListener() {
                @Override
                public final void onPreDismiss()
                {
                    callbackListener.onCallbackFinished(true);
                }
            });
			bubbleView = this.createBubble(builder);
            // Runs whether or not the subclass produced a bubble.
            BehaviourReporterUtil.updateBehaviour(ruleId, context);
			if (bubbleView != null) bubbleView.show(window,anchor);
			else callbackListener.onCallbackFinished(true);
		}
	}

	@Override
	public final void cancel() {
		if (bubbleView != null) {
			bubbleView.dismiss();
		}
	}

	@Override
	public final boolean finish() {
		if (bubbleView != null) {
			bubbleView.dismiss();
		}
		return super.finish();
	}

	@Override
	public final boolean isApplicable(LongSparseArray<Behaviour> behaviours) {
        // Tablets are excluded before the base applicability check is consulted.
        if (CommonUtils.isTablet(context)) {
            return false;
        }
		return super.isApplicable(behaviours);
	}
}
