/*
 * Tests ShareAndHaveFunShareViewRule. The first test saves a behaviour with count 2 and evaluates
 * the rule through BehaviourReporterUtil. It waits for a BubbleView on the window's decor view,
 * checks its two texts, taps it, then waits until a second behaviour's count reaches 1. The second
 * test calls evaluate directly and expects false while the switch passed as share view is checked.
 * Work finishes off the test thread, so both waits poll the main looper with short sleeps.
 */
package com.dradatro.android.common.behaviour.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.util.LongSparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import com.dradatro.android.common.R;
import com.dradatro.android.common.behaviour.Behaviour;
import com.dradatro.android.common.contentProvider.behaviour.BehaviourContentProviderManager;
import com.dradatro.android.common.ui.activities.base.DradatroBaseFragmentActivity;
import com.dradatro.android.common.ui.view.bubble.BubbleView;
import com.dradatro.android.common.util.behaviour.BehaviourReporterUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareAndHaveFunShareViewRuleTest {

    /**
     * An empty subclass gives Robolectric an activity of the base type to build.
     */
    public static class Host extends DradatroBaseFragmentActivity {
    }

    /**
     * Looks only at direct children of the group, so a bubble nested deeper is not found.
     */
    private static BubbleView findBubble(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof BubbleView) {
                return (BubbleView) group.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Collects texts depth-first in child order, so the assertion also checks that the title comes
     * before the message.
     */
    private static List<String> texts(ViewGroup group, List<String> texts) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                texts.add(((TextView) child).getText().toString());
            } else if (child instanceof ViewGroup) {
                texts((ViewGroup) child, texts);
            }
        }
        return texts;
    }

    @Test
    public void secondVisitShowsTheShareBubbleAndATapDismissesItAndCountsIt() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        Button shareButton = new Button(host);
        host.setContentView(shareButton);
        Behaviour visits = new Behaviour(17196647425L);
        visits.setCount(2);
        BehaviourContentProviderManager.getInstance(host).saveBehaviour(visits);
        ViewGroup decor = (ViewGroup) host.getWindow().getDecorView();

        BehaviourReporterUtil.evaluateRules(1025L, host,
                new ShareAndHaveFunShareViewRule(host.getWindow(), shareButton, host, new Switch(host), new Switch(host)));
        BubbleView bubble = null;
        // Up to 250 rounds of 20 ms, about five seconds, for the bubble to be added; the loop
        // stops as soon as it is found.
        for (int i = 0; i < 250 && bubble == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            bubble = findBubble(decor);
            Thread.sleep(20);
        }

        assertNotNull(bubble);
        assertEquals(List.of(host.getString(R.string.share_bubble_title), host.getString(R.string.share_bubble_message)),
                texts((ViewGroup) bubble.getChildAt(0), new ArrayList<String>()));
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (1, 1) must dismiss the bubble; no UP event follows.
        bubble.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertNull(findBubble(decor));
        // Dismissal must also clear the host's current focus queue entry.
        assertNull(host.getFocusQueue().getCurrent());
        long shown = 0;
        for (int i = 0; i < 250 && shown == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The second behaviour's count is written asynchronously and polled the same way; the
            // loop treats 0 as not yet counted.
            shown = BehaviourContentProviderManager.getInstance(host).getBehaviour(17213424642L).getCount();
            Thread.sleep(20);
        }
        assertEquals(1, shown);
    }

    @Test
    public void noBubbleWhileSharingIsSwitchedOn() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        Switch share = new Switch(host);
        share.setChecked(true);
        Behaviour visits = new Behaviour(17196647425L);
        visits.setCount(2);
        LongSparseArray<Behaviour> behaviours = new LongSparseArray<Behaviour>();
        behaviours.put(17196647425L, visits);

        // The same checked switch is passed both as the share view and as the fourth argument, so
        // the rule sees sharing switched on.
        assertFalse(new ShareAndHaveFunShareViewRule(host.getWindow(), share, host, share, new Switch(host)).evaluate(behaviours));
    }
}
