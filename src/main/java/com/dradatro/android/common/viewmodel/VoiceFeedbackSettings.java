/*
 * Abstract set of persisted voice feedback settings, each a SettingObservable bound to its own
 * string key with a default value. Subclasses supply the language catalog through the two
 * getLanguageInfo lookups and getLanguageInfos, and these lookups drive both the default language
 * id and the derived selectedLanguageInfo. selectedLanguageInfo combines the language id with the
 * deprecated language code setting and falls back step by step until it finds an available
 * language. Defaults favour German on a German device and English otherwise.
 */
package com.dradatro.android.common.viewmodel;

import android.content.Context;

import com.dradatro.android.common.util.binding.SettingObservable;
import com.dradatro.android.common.util.debug.Log;

import gueei.binding.DependentObservable;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

public abstract class VoiceFeedbackSettings implements Serializable {

    public static final String KEY_VOICE_FEEDBACK_ENABLED = "vf_enabled";
    public static final String KEY_VOICE_FEEDBACK_VOLUME = "vf_volume";
    public static final String KEY_VOICE_FEEDBACK_SELECTED_LANGUAGE = "vf_selected_language";
    public static final String KEY_VOICE_FEEDBACK_SELECTED_LANGUAGE_ID = "vf_selected_language_id";
    public static final int DEFAULT_TIME_INTERVAL = 0;
    public static final int DEFAULT_VOLUME = 100;
    public static final String KEY_VOICE_SHORT_FEEDBACK = "vf_short_feedback";
    private static final long serialVersionUID = -6258062250413748722L;
    public SettingObservable<Boolean> enabled = new SettingObservable<Boolean>(Boolean.class, KEY_VOICE_FEEDBACK_ENABLED, true);
    public SettingObservable<Boolean> shortFeedback = new SettingObservable<Boolean>(Boolean.class, KEY_VOICE_SHORT_FEEDBACK, false);
    public SettingObservable<Integer> volume = new SettingObservable<Integer>(Integer.class, KEY_VOICE_FEEDBACK_VOLUME, DEFAULT_VOLUME);
    @Deprecated
    public SettingObservable<String> selectedLanguage = null;
    /**
     * The -1 passed here is replaced by the overridden getDefaultValue, which asks the subclass
     * catalog at call time.
     */
    public SettingObservable<Integer> selectedLanguageId = new SettingObservable<Integer>(Integer.class, KEY_VOICE_FEEDBACK_SELECTED_LANGUAGE_ID, -1) {
        @Override
        public Integer getDefaultValue() {
            // On a device whose language is German this resolves the German entry with format 1;
            // on any other device it resolves English; if the lookup returns null the default id
            // is -1.
            VoiceFeedbackLanguageInfo langInfo = getLanguageInfo(Locale.ENGLISH.getLanguage(), 1);
            if (Locale.getDefault().getLanguage().equals(Locale.GERMAN.getLanguage())) {
                langInfo = getLanguageInfo(Locale.GERMAN.getLanguage(), 1);
            }
            Log.d("VoiceFeedbackSettings", "VoiceFeedbackSettings::selectedLanguageId, getDefaultValue: " + (langInfo != null ? langInfo.toString() : ""));
            return langInfo != null ? langInfo.getId() : -1;
        }
    };
    public DependentObservable<VoiceFeedbackLanguageInfo> selectedLanguageInfo;

    public VoiceFeedbackSettings() {
        // Default code for the deprecated setting follows the same German-or-English rule as the
        // default language id.
        String defaultLanguage = Locale.getDefault().getLanguage().equals(Locale.GERMAN.getLanguage()) ? Locale.GERMAN.getLanguage() : Locale.ENGLISH.getLanguage();
        selectedLanguage = new SettingObservable<String>(String.class, KEY_VOICE_FEEDBACK_SELECTED_LANGUAGE, defaultLanguage);
        // Recalculates whenever either the language id or the deprecated language code changes,
        // receiving their values in that order.
        selectedLanguageInfo = new DependentObservable<VoiceFeedbackLanguageInfo>(VoiceFeedbackLanguageInfo.class, selectedLanguageId, selectedLanguage) {
            // Prefers the language id, then the language code; falls back to the default id and finally to English
            @Override
            public VoiceFeedbackLanguageInfo calculateValue(Object... values) throws Exception {
                VoiceFeedbackLanguageInfo infoToReturn = null;
                if (values != null) {
                    for (Object parameter : values) {
                        // Only the first Integer is tried; the loop breaks even when its lookup
                        // returns null, so the string is consulted only after that.
                        if (parameter instanceof Integer) {
                            Integer languageId = (Integer) parameter;
                            infoToReturn = getLanguageInfo(languageId);
                            if (infoToReturn != null) {
                                Log.d("VoiceFeedbackSettings", "VoiceFeedbackSettings::selectedLanguageInfo, calculateValue: used id: " + infoToReturn.getId() + " isAvailable: " + infoToReturn.isAvailable.get());
                            }
                            break;
                        }
                    }
                    if (infoToReturn == null) {
                        for (Object parameter : values) {
                            if (parameter instanceof String) {
                                String langIso = (String) parameter;
                                infoToReturn = getLanguageInfo(langIso, 1);
                                Log.d("VoiceFeedbackSettings", "VoiceFeedbackSettings::selectedLanguageInfo, calculateValue: used language");
                                break;
                            }
                        }
                    }
                }
                // Example: a stored id whose entry is unavailable on a non-German device falls
                // back to the English default id; if that entry is also missing or unavailable,
                // the "en" lookup is returned even if it is null or unavailable.
                if (infoToReturn == null || !infoToReturn.isAvailable.get().booleanValue()) {
                    infoToReturn = getLanguageInfo(selectedLanguageId.getDefaultValue());
                    if (infoToReturn == null || !infoToReturn.isAvailable.get().booleanValue()) {
                        infoToReturn = getLanguageInfo("en", 1);
                    }
                }
                return infoToReturn;
            }
        };
    }

    public abstract void init(Context context);

    public abstract List<VoiceFeedbackLanguageInfo> getLanguageInfos();

    /**
     * Every call in this class passes 1 as the format argument.
     */
    public abstract VoiceFeedbackLanguageInfo getLanguageInfo(String langIso, int langIsoFormat);

    public abstract VoiceFeedbackLanguageInfo getLanguageInfo(Integer languageId);
}
