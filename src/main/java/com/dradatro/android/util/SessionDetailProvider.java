package com.dradatro.android.util;

import com.dradatro.android.viewmodel.HistoryViewModel;

/**
 * A screen that shows one stored session in detail and hands it to its pages.
 */
public interface SessionDetailProvider {

    HistoryViewModel.SessionDetailViewModel getSessionDetailViewModel();
}
