package com.dradatro.android.viewmodel;

import com.dradatro.android.common.viewmodel.GeneralSettings;

/**
 * The road bike app's general settings.
 */
public class DradatroGeneralSettings extends GeneralSettings {
}
