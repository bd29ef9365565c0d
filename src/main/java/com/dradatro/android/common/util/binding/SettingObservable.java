/*
 * Backs a data-binding Observable with a key in the default SharedPreferences, so each set writes
 * through and the first read loads the stored value. Each instance registers itself in a static
 * map by key, which lets updateSetting push a new value or re-read the stored one by name. Float,
 * Integer, Long, Boolean and String values are stored natively; other types go through a
 * SettingValueMapper as text. initializeSetting must run before any instance is constructed,
 * because the constructor reads the shared preferences. A dirty flag records whether a set changed
 * a non-null value since the last setClean.
 */
package com.dradatro.android.common.util.binding;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dradatro.android.common.util.SettingValueMapper;

import gueei.binding.Observable;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SettingObservable<T> extends Observable<T>
{
    /**
     * True only while setClean(T) runs, so that doSetValue skips dirty tracking for that one
     * assignment.
     */
    private boolean setClean = false;
    /**
     * Keyed by setting key; a later instance with the same key replaces the earlier entry, and
     * entries are never removed here.
     */
    private static Map<String, SettingObservable<?>> settingsMap = new HashMap<String, SettingObservable<?>>();
    /**
     * Shared mapper instances that callers can pass to the four-argument constructor.
     */
    public static SettingValueMapper<Integer> mapperInt = new IntegerMapper();
    public static SettingValueMapper<Long> mapperLong = new LongMapper();
    public static SettingValueMapper<Float> mapperFloat = new FloatMapper();
    public static SettingValueMapper<CharSequence> mapperCharSequence = new CharSequenceMapper();
    public static SettingValueMapper<Double> mapperDouble = new DoubleMapper();
    private String settingKey;
    private T defaultValue;
    /**
     * Static and shared by all instances; set by initializeSetting.
     */
    private static SharedPreferences sharedPref;
    private SettingValueMapper<T> mapper;
    private boolean dirty;
    /**
     * Makes loadValue run its body once per instance, even though get calls it on every read.
     */
    private boolean initialized;

    public SettingObservable(Class<T> type, String settingKey, T defaultValue)
    {
        this(type, settingKey, defaultValue, null);
    }

    public SettingObservable(Class<T> type, String settingKey, T defaultValue, SettingValueMapper<T> mapper)
    {
        super(type);
        this.settingKey = settingKey;
        settingsMap.put(settingKey, this);
        this.defaultValue = defaultValue;
        this.mapper = mapper;
        loadValue();
        // Reset after loading, so the initial load never counts as a change.
        this.dirty = false;
    }

    public static Set<String> getSettingKeys() {
        return settingsMap.keySet();
    }

    public static <E> void updateSetting(String settingName, E value) {
        // An unknown name yields null, and the following set throws NullPointerException; a known
        // one goes through doSetValue, which stores the value and updates dirty.
        Observable observable = (Observable)settingsMap.get(settingName);
        observable.set(value);
    }

    public static void updateSetting(String settingName)
    {
        SettingObservable observable = settingsMap.get(settingName);
        if (observable != null) {
            // Reads the raw stored object; a missing key leaves the observable unchanged, and with
            // a mapper the object is turned to text first and then parsed by the mapper.
            Object storedValue = sharedPref.getAll().get(settingName);
            if (storedValue != null)
                if (observable.mapper == null)
                    observable.set(storedValue);
                else
                    observable.set(observable.mapper.to(storedValue.toString()));
        }
    }

    public static void initializeSetting(Context context)
    {
        sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
    }

    private void checkDataType(Class<T> type) {
        if ((this.mapper != null) || ((!type.getClass().equals(String.class.getName())) && (!type.getClass().equals(Float.class.getName())) && (!type.getClass().equals(Integer.class.getName())) && (!type.getClass().equals(Long.class.getName())) && (!type.getClass().getName().equals(Boolean.class.getName())))) {
            throw new RuntimeException("no mapper defined for settings datatype: " + type.getName());
        }
    }

    private void setSetting(T value) {
        setWithoutNotify(value);
    }

    /**
     * A mapper takes priority over the value's own type; a value of any other type with no mapper
     * is not written. Example: Integer 5 without a mapper is stored by putInt(key, 5), while with
     * mapperInt it is stored as the string "5". Writes use apply, so they are committed
     * asynchronously.
     */
    private final void storeValue(T value, boolean notify)
    {
        if (this.mapper != null) {
            String str = this.mapper.from(value);
            sharedPref.edit().putString(this.settingKey, str).apply();
        } else if ((value instanceof Float)) {
            Float f = (Float)value;
            sharedPref.edit().putFloat(this.settingKey, f.floatValue()).apply();
        } else if ((value instanceof Integer)) {
            Integer i = (Integer)value;
            sharedPref.edit().putInt(this.settingKey, i.intValue()).apply();
        } else if ((value instanceof String)) {
            String str = (String)value;
            sharedPref.edit().putString(this.settingKey, str).apply();
        } else if ((value instanceof Long)) {
            Long l = (Long)value;
            sharedPref.edit().putLong(this.settingKey, l.longValue()).apply();
        } else if ((value instanceof Boolean)) {
            Boolean b = (Boolean)value;
            sharedPref.edit().putBoolean(this.settingKey, b.booleanValue()).apply();
        }
    }

    private final void loadValue()
    {
        if (!this.initialized)
        {
            if (this.mapper != null) {
                // The default's toString is the fallback text, and the text read is normalised by
                // to and then from before being written back, e.g. FloatMapper turns stored "1.50"
                // into 1.5 and rewrites it as "1.5".
                String str = sharedPref.getString(this.settingKey, this.defaultValue.toString());
                setSetting(this.mapper.to(str));
                sharedPref.edit().putString(this.settingKey, this.mapper.from(this.mapper.to(str))).apply();
            } else if (getType().equals(Float.class)) {
                Float f = sharedPref.getFloat(this.settingKey, (Float)this.defaultValue);
                setSetting((T) f);
                sharedPref.edit().putFloat(this.settingKey, f.floatValue()).apply();
            } else if (getType().equals(Integer.class)) {
                Integer i = Integer.valueOf(sharedPref.getInt(this.settingKey, (Integer)this.defaultValue));
                setSetting((T) i);
                sharedPref.edit().putInt(this.settingKey, i.intValue()).apply();
            } else if (getType().equals(Long.class)) {
                Long l = sharedPref.getLong(this.settingKey, (Long)this.defaultValue);
                setSetting((T) l);
                sharedPref.edit().putLong(this.settingKey, l).apply();
            } else if (getType().equals(Boolean.class)) {
                Boolean b = Boolean.valueOf(sharedPref.getBoolean(this.settingKey, (Boolean)this.defaultValue));
                setSetting((T) b);
                sharedPref.edit().putBoolean(this.settingKey, b.booleanValue()).apply();
            } else if (getType().equals(String.class)) {
                String str = sharedPref.getString(this.settingKey, (String)this.defaultValue);
                setSetting((T) str);
                sharedPref.edit().putString(this.settingKey, str).apply();
            }
            this.initialized = true;
        }
    }

    @Override
    protected void doSetValue(T newVal, Collection<Object> initiators)
    {
        // Setting null restores the default rather than storing null.
        if (newVal == null) {
            newVal = this.defaultValue;
        }

        // Once dirty, the flag stays dirty until setClean(); e.g. old 3 set to 3 stays clean, set
        // to 4 becomes dirty, and a later set back to 3 leaves it dirty.
        if (!this.setClean) {
            T oldValue = get();

            if ((oldValue != null) && (!this.dirty)) {
                this.dirty = (!oldValue.equals(newVal));
            }
        }
        // The value is stored before the superclass assigns it, so the preference already holds
        // the new value when the superclass sets it.
        storeValue(newVal, true);

        super.doSetValue(newVal, initiators);
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public void setClean() {
        this.dirty = false;
    }

    @Override
    public T get() {
        loadValue();
        return super.get();
    }

    public void restoreDefaultValue() {
        // Assigns the default through setSetting instead of set.
        setSetting(this.defaultValue);
    }

    public void restoreDefaultValue(boolean notifyValueChanged) {
        if (!notifyValueChanged)
            restoreDefaultValue();
        else
            set(this.defaultValue);
    }

    public T getDefaultValue()
    {
        return this.defaultValue;
    }

    public void setClean(T value) {
        // The flag wraps super.set so that doSetValue stores the value without touching dirty.
        this.setClean = true;
        super.set(value);
        this.setClean = false;
    }

    /**
     * Stores an Integer as decimal text. to() throws NumberFormatException on non-numeric text.
     */
    static final class IntegerMapper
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

    /**
     * Stores a Long as decimal text; to throws NumberFormatException on non-numeric text.
     */
    static final class LongMapper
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

    /**
     * Stores a Float as its Float.toString text; to throws NumberFormatException on text that does
     * not parse.
     */
    static final class FloatMapper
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

    /**
     * Text passes through unchanged in both directions, with from relying on toString of the
     * CharSequence.
     */
    static final class CharSequenceMapper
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

    /**
     * Unlike the other mappers, this one maps unparseable text to 0.0 instead of throwing.
     */
    static final class DoubleMapper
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
         * "2.5" gives 2.5 and "abc" gives 0.0; a null string is not caught, because parseDouble
         * throws NullPointerException for it.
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
}
