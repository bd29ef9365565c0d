package com.dradatro.android.viewmodel;

import android.content.Context;

import com.dradatro.android.common.viewmodel.VoiceFeedbackLanguageInfo;
import com.dradatro.android.common.viewmodel.VoiceFeedbackSettings;

import java.util.Collections;
import java.util.List;

/**
 * The road bike app's voice-feedback settings (enabled, volume, language). No voice language is
 * on the device in this build, so every language lookup finds none.
 */
public class DradatroVoiceFeedbackSettings extends VoiceFeedbackSettings {

    private static final long serialVersionUID = 1L;

    @Override
    public void init(Context context) {
    }

    @Override
    public List<VoiceFeedbackLanguageInfo> getLanguageInfos() {
        return Collections.emptyList();
    }

    @Override
    public VoiceFeedbackLanguageInfo getLanguageInfo(String langIso, int langIsoFormat) {
        return null;
    }

    @Override
    public VoiceFeedbackLanguageInfo getLanguageInfo(Integer languageId) {
        return null;
    }
}
