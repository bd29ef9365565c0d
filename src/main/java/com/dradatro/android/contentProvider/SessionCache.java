package com.dradatro.android.contentProvider;

import com.dradatro.android.viewmodel.HistoryViewModel;

/**
 * Keeps the stored session that was loaded last, so that showing it again does not read it again.
 */
public class SessionCache {

    private static final SessionCache instance = new SessionCache();

    private HistoryViewModel.SessionDetailViewModel session;

    public static SessionCache getInstance() {
        return instance;
    }

    public synchronized boolean containsSession(int sessionId) {
        return session != null && session.id.get() != null && session.id.get() == sessionId;
    }

    public synchronized void putSession(HistoryViewModel.SessionDetailViewModel session) {
        this.session = session;
    }

    public synchronized HistoryViewModel.SessionDetailViewModel getSession() {
        return session;
    }
}
