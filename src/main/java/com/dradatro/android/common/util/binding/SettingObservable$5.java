package com.dradatro.android.common.util.binding;

import com.dradatro.android.common.util.SettingValueMapper;

final class SettingObservable$5
        implements SettingValueMapper
{
    @Override
    public final String from(Object value)
    {
        return ((Double) value).toString();
    }

    @Override
    public final Object to(String value)
    {
        return parseDoubleOrZero(value);
    }

    /**
     * Unparseable text gives 0.0 instead of throwing, so a corrupt stored value loads as zero.
     * Null input still throws NullPointerException.
     */
    private static Double parseDoubleOrZero(String value)
    {
        Double d;
        try {
            d = Double.parseDouble(value);
        } catch (NumberFormatException e) {
            d = 0.0D;
        }
        return d;
    }
}
