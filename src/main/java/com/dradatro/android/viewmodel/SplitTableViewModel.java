package com.dradatro.android.viewmodel;

import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.data.SplitItem;
import com.dradatro.android.events.EventMethod;
import com.dradatro.android.events.system.StartSessionEvent;
import com.dradatro.android.events.ui.ChangeSplitItemEvent;

import gueei.binding.collections.ArrayListObservable;

/**
 * The splits of a session, bound to the split table. The running session's table
 * (liveSession true) announces each new split with a ChangeSplitItemEvent and is emptied when a
 * new session starts; a stored session's table is filled once and stays quiet.
 */
public class SplitTableViewModel {

    public final ArrayListObservable<SplitItem> Items = new ArrayListObservable<SplitItem>(SplitItem.class);

    private final boolean liveSession;
    private final DradatroSettingsViewModel settingsViewModel;

    public SplitTableViewModel(boolean liveSession, DradatroSettingsViewModel settingsViewModel) {
        this.liveSession = liveSession;
        this.settingsViewModel = settingsViewModel;
        if (liveSession) {
            EventManager.getInstance().registerObserver(this, EventMethod.START_SESSION.getName(), StartSessionEvent.class);
        }
    }

    /**
     * The length of a split in metres: a kilometre, or a mile for imperial units.
     */
    public int getSplitDistance() {
        return settingsViewModel.getUserSettings().isMetric() ? 1000 : 1609;
    }

    public void addSplit(SplitItem item) {
        Items.add(item);
        if (liveSession) {
            EventManager.getInstance().fire(new ChangeSplitItemEvent());
        }
    }

    /**
     * A new session starts with an empty table; a recovered one keeps its splits.
     */
    public void onStartSession(StartSessionEvent event) {
        if (!event.isRestart()) {
            Items.clear();
        }
    }
}
