package com.dradatro.android.common.util.binding;

import com.dradatro.android.common.util.SettingValueMapper;

/**
 * Identity on read. from() turns any CharSequence into a plain String for storage.
 */
final class SettingObservable$4
        implements SettingValueMapper
{
    @Override
    public final String from(Object value)
    {
        return ((CharSequence) value).toString();
    }

    @Override
    public final Object to(String value)
    {
        return value;
    }
}
