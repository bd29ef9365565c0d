package com.dradatro.android.common.util.binding;

import com.dradatro.android.common.util.SettingValueMapper;

/**
 * Stores an Integer as decimal text. to() throws NumberFormatException on non-numeric text.
 */
final class SettingObservable$1
        implements SettingValueMapper
{
    @Override
    public final String from(Object value)
    {
        return ((Integer) value).toString();
    }

    @Override
    public final Object to(String value)
    {
        return Integer.valueOf(Integer.parseInt(value));
    }
}
