package com.dradatro.android.common.util.binding;

import com.dradatro.android.common.util.SettingValueMapper;

/**
 * Stores a Long as decimal text. to() throws NumberFormatException on non-numeric text.
 */
final class SettingObservable$2
        implements SettingValueMapper
{
    @Override
    public final String from(Object value)
    {
        return ((Long) value).toString();
    }

    @Override
    public final Object to(String value)
    {
        return Long.valueOf(Long.parseLong(value));
    }
}
