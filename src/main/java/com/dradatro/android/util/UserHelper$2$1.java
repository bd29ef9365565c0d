package com.dradatro.android.util;

import android.app.Dialog;

import at.dradatro.server.comm.resources.data.sportsession.SyncListResponse;

import com.dradatro.android.common.ui.layout.Dialogs;
import com.dradatro.android.roadbike.pro.R;
import com.dradatro.android.viewmodel.RemoteControlViewModel;
import com.dradatro.android.viewmodel.DradatroViewModel;

/**
 * Runs after the sync list has arrived. It asks the user before downloading, or just closes the
 * progress dialog when there is nothing to download.
 */
class UserHelper$2$1
implements Runnable {
    final UserHelper$2 syncListener;
    final int sessionCount;
    final SyncListResponse response;

    UserHelper$2$1(UserHelper$2 syncListener, int sessionCount, SyncListResponse response) {
        this.syncListener = syncListener;
        this.sessionCount = sessionCount;
        this.response = response;
    }

    @Override
    public void run() {
        // Zero or a negative count means there is nothing to confirm.
        if (this.sessionCount > 0) {
            DradatroViewModel.getInstance().getRemoteControlViewModel().setAppState(RemoteControlViewModel.ScreenState.PHONE_ATTENTION);
            Dialog dialog = Dialogs.createDialog(this.syncListener.activity, R.string.sync_download_sessions, R.string.sync_session_dialog_description, R.string.ok, new UserHelper$2$1$1(this), android.R.string.cancel, new UserHelper$2$1$2(this));
            // The user must choose OK or cancel. Back cannot dismiss this dialog.
            dialog.setCancelable(false);
            Dialogs.showDialog(this.syncListener.activity, dialog);
            return;
        }
        Dialogs.dismissDialog(this.syncListener.activity, this.syncListener.progressDialog);
    }

}
