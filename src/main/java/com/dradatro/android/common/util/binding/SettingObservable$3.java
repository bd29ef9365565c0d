package com.dradatro.android.common.util.binding;

import com.dradatro.android.common.util.SettingValueMapper;

/**
 * Stores a Float as its decimal text. to() throws NumberFormatException on text that does not
 * parse.
 */
final class SettingObservable$3
        implements SettingValueMapper
{
    @Override
    public final String from(Object value)
    {
        return ((Float) value).toString();
    }

    @Override
    public final Object to(String value)
    {
        return Float.valueOf(Float.parseFloat(value));
    }
}
