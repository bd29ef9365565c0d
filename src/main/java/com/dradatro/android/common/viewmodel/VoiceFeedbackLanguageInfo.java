package com.dradatro.android.common.viewmodel;

import gueei.binding.Observable;

/**
 * One voice-feedback language; isAvailable tells whether its voice files are on the device.
 */
public class VoiceFeedbackLanguageInfo {

    private final int id;
    public final Observable<Boolean> isAvailable = new Observable<Boolean>(Boolean.class, false);

    public VoiceFeedbackLanguageInfo(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
