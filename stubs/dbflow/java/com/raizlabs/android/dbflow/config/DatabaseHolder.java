// A small stand-in for the DBFlow library (not served by the registry here), written from its callers.
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.converter.TypeConverter;

import java.util.HashMap;
import java.util.Map;

/** The type converters the model adapters look up by model field type when they are built. */
public class DatabaseHolder {
    private final Map<Class<?>, TypeConverter> typeConverters = new HashMap<>();

    public void putTypeConverter(Class<?> type, TypeConverter converter) {
        typeConverters.put(type, converter);
    }

    /**
     * A type with no converter throws here, while DBFlow's DatabaseHolder returns null.
     */
    public TypeConverter getTypeConverterForClass(Class<?> type) {
        TypeConverter converter = typeConverters.get(type);
        if (converter == null) throw new IllegalArgumentException("No TypeConverter registered for " + type.getName());
        return converter;
    }
}
