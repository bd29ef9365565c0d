package com.dradatro.android.common.contentProvider.behaviour;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.util.LongSparseArray;

import com.dradatro.android.common.behaviour.Behaviour;

import java.util.List;

/**
 * Local store of the behaviour counters (count and last timestamp per behaviour id). An id that
 * was never saved reads as a behaviour with count 0.
 */
public class BehaviourContentProviderManager {

    private static final String PREFERENCES = "behaviours";
    private final SharedPreferences preferences;

    private BehaviourContentProviderManager(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * The counters live in the application's preferences, so every manager reads the same store.
     */
    public static BehaviourContentProviderManager getInstance(Context context) {
        return new BehaviourContentProviderManager(context.getApplicationContext());
    }

    public Behaviour getBehaviour(long id) {
        Behaviour behaviour = new Behaviour(id);
        behaviour.setCount(preferences.getLong("count_" + id, 0));
        behaviour.setTimestamp(preferences.getLong("timestamp_" + id, 0));
        return behaviour;
    }

    public LongSparseArray<Behaviour> getBehaviours(List<Long> ids) {
        LongSparseArray<Behaviour> behaviours = new LongSparseArray<Behaviour>();
        for (Long id : ids) {
            behaviours.put(id, getBehaviour(id));
        }
        return behaviours;
    }

    public void saveBehaviour(Behaviour behaviour) {
        preferences.edit()
                .putLong("count_" + behaviour.getId(), behaviour.getCount())
                .putLong("timestamp_" + behaviour.getId(), behaviour.getTimestamp())
                .commit();
    }
}
