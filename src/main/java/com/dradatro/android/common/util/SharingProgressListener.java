package com.dradatro.android.common.util;

/**
 * Told how a share to one provider goes (provider ids: 8 Facebook, 4 Twitter).
 */
public interface SharingProgressListener {
    void onSharingStarted(int providerId);

    void onSharingFailed(int providerId, String returnInfo);

    void onSharingFinished(int providerId, boolean status, String returnInfo);
}
