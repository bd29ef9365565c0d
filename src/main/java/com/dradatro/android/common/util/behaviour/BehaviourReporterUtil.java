/*
 * Counts a behaviour and can also evaluate rules against stored behaviours, doing the work on
 * AsyncTask background threads. evaluateRules gathers the reported id and every id that each rule
 * lists, then loads them all in one query. It increments the reported behaviour and polls until
 * the activity enables tracking, for about five seconds at most. Each rule that then evaluates
 * true goes onto the activity's focus queue, and the behaviour is stamped and saved.
 * updateBehaviour only increments, stamps and saves.
 */
package com.dradatro.android.common.util.behaviour;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.util.LongSparseArray;

import com.dradatro.android.common.behaviour.BaseRule;
import com.dradatro.android.common.behaviour.Behaviour;
import com.dradatro.android.common.contentProvider.behaviour.BehaviourContentProviderManager;
import com.dradatro.android.common.ui.activities.base.DradatroBaseActivity;
import com.dradatro.android.common.util.debug.Log;

import java.util.ArrayList;
import java.util.List;

public class BehaviourReporterUtil {
    // The rules are evaluated for the given behaviour id
    public static <T> void evaluateRules(long behaviourId, DradatroBaseActivity activity, BaseRule... rules) {
        // The task takes no execute arguments; everything it needs is passed through its
        // constructor fields.
        new EvaluateRulesTask(behaviourId, rules, activity).execute(new Void[0]);
    }

    public static void updateBehaviour(long behaviourId, Context context) {
        new UpdateBehaviourTask(context, behaviourId).execute(new Void[0]);
    }

    static final class EvaluateRulesTask extends AsyncTask
    {
        final long behaviourId;
        final BaseRule[] rules;
        final DradatroBaseActivity activity;

        EvaluateRulesTask(long behaviourId, BaseRule[] rules, DradatroBaseActivity activity)
        {
            super();
            this.behaviourId = behaviourId;
            this.rules = rules;
            this.activity = activity;
        }

        @Override
        protected final Object doInBackground(Object[] params)
        {
            return evaluateRules();
        }

        private Void evaluateRules()
        {
            // The reported id goes first, followed by each rule's required ids, so one query loads
            // everything the rules read; duplicate ids are not removed.
            List<Long> behaviourIds = new ArrayList<Long>();
            behaviourIds.add(Long.valueOf(behaviourId));

            if (rules != null)
            {
                BaseRule[] ruleArray = rules;
                int i = ruleArray.length;
                for (int j = 0; j < i; j++)
                {
                    BaseRule rule = ruleArray[j];
                    // Each rule must return a non-null array of non-null ids, since they are
                    // unboxed outside the try block.
                    Long[] requiredIds = rule.getId();
                    int k = requiredIds.length;
                    for (int l = 0; l < k; l++)
                    {
                        Long requiredId = requiredIds[l];
                        behaviourIds.add(Long.valueOf(requiredId.longValue()));
                    }
                }
            }
            // Without a host activity the task returns at once and nothing is counted, evaluated
            // or saved.
            Activity hostActivity = activity.getActivity();
            if (hostActivity != null)
            {
                LongSparseArray<Behaviour> behaviours = BehaviourContentProviderManager.getInstance(hostActivity).getBehaviours(behaviourIds);
                Behaviour behaviour = behaviours.get(behaviourId);
                // The count is raised before the wait, but it reaches storage only through the
                // save at the end of the try block.
                behaviour.incrementCount();

                try {
                    // Wait up to five seconds before the rules are evaluated
                    int currentSleep = 0;
                    // currentSleep passes the check at 0, 200, ..., 5000, so the loop sleeps at
                    // most 26 times (about 5.2 s); an interrupt is logged and waiting continues.
                    while (!activity.isTrackingEnabled() && currentSleep <= 5000) {
                        currentSleep = currentSleep + 200;
                        try {
                            Thread.sleep(200L);
                        } catch (InterruptedException e) {
                            Log.error("BehaviourReporterUtil", "Error during waiting for activity to be visible", e);
                        }
                    }
                    if (rules != null) {
                        for (BaseRule rule : rules) {
                            if (activity == null) {
                                break;
                            }

                            // Tracking is checked again for each rule, so if the wait timed out no
                            // rule is queued, though the behaviour is still saved.
                            if ((activity.isTrackingEnabled()) && (rule.evaluate(behaviours))) {
                                activity.getFocusQueue().enqueue(new BehaviourRuleFocusQueueItem(rule));
                            }
                        }
                    }
                    // Stamping and saving happen whether or not any rule matched.
                    behaviour.setTimestamp(System.currentTimeMillis());
                    BehaviourContentProviderManager.getInstance(activity.getActivity()).saveBehaviour(behaviour);
                } catch (NullPointerException e) {
                    // A NullPointerException anywhere in the block is logged, and whatever came
                    // after it, including the save, is skipped.
                    Log.error("BehaviourReporterUtil", "NPE during evalation of rules in BehaviourReporterUtil", e);
                }
            }
            return null;
        }
    }

    static final class UpdateBehaviourTask extends AsyncTask
    {
        final Context context;
        final long behaviourId;

        UpdateBehaviourTask(Context context, long behaviourId)
        {
            super();
            this.context = context;
            this.behaviourId = behaviourId;
        }

        @Override
        protected final Object doInBackground(Object[] params)
        {
            // Loads the single behaviour, increments it, stamps the current time and writes it
            // back, with no rule evaluation and no activity needed.
            Behaviour behaviour = BehaviourContentProviderManager.getInstance(context).getBehaviour(behaviourId);
            behaviour.incrementCount();
            behaviour.setTimestamp(System.currentTimeMillis());
            BehaviourContentProviderManager.getInstance(context).saveBehaviour(behaviour);
            return null;
        }
    }
}
