package com.dradatro.android.common.util.behaviour;

import android.content.Context;

import com.dradatro.android.common.behaviour.BaseRule;
import com.dradatro.android.common.ui.activities.base.DradatroBaseActivity;

public class BehaviourReporterUtil {
    // The rules are evaluated for the given behaviour id
    public static <T> void evaluateRules(long behaviourId, DradatroBaseActivity activity, BaseRule... rules) {
        new BehaviourReporterUtil$1(behaviourId, rules, activity).execute(new Void[0]);
    }

    /**
     * Runs on an AsyncTask so the provider read and write stay off the caller's thread. Each call
     * adds one to the count.
     */
    public static void updateBehaviour(long behaviourId, Context context) {
        new BehaviourReporterUtil$2(context, behaviourId).execute(new Void[0]);
    }
}
