package com.dradatro.android.common.util.behaviour;

import android.content.Context;
import android.os.AsyncTask;

import com.dradatro.android.common.behaviour.Behaviour;
import com.dradatro.android.common.contentProvider.behaviour.BehaviourContentProviderManager;

final class BehaviourReporterUtil$2 extends AsyncTask
{
    final Context context;
    final long behaviourId;

    BehaviourReporterUtil$2(Context context, long behaviourId)
    {
        super();
        this.context = context;
        this.behaviourId = behaviourId;
    }

    @Override
    protected final Object doInBackground(Object[] params)
    {
        // Reads one behaviour, adds one to its count, stamps it with the current time and writes
        // it back.
        Behaviour behaviour = BehaviourContentProviderManager.getInstance(context).getBehaviour(behaviourId);
        behaviour.incrementCount();
        behaviour.setTimestamp(System.currentTimeMillis());
        BehaviourContentProviderManager.getInstance(context).saveBehaviour(behaviour);
        return null;
    }
}
