package com.dradatro.android.common.util;

/**
 * Converts a setting value to the text stored in preferences and back.
 */
public interface SettingValueMapper<T> {

    String from(T value);

    T to(String value);
}
