package com.dradatro.android.activities;

import android.support.v4.app.FragmentActivity;

import com.dradatro.android.events.ui.HistorySessionSelectedEvent;

import de.greenrobot.event.EventBus;

/**
 * Base of the app's screens that show stored sessions.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Shows the stored session with this row id: the session screens listening for a selected
     * session load it.
     */
    public void showSession(long sessionId) {
        EventBus.getDefault().post(new HistorySessionSelectedEvent((int) sessionId));
    }
}
