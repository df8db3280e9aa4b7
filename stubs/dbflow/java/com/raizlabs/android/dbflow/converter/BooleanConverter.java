// A small stand-in for the DBFlow library (not served by the registry here), written from its callers.
package com.raizlabs.android.dbflow.converter;

/** Stores a Boolean as 1 or 0; null stays null. */
public class BooleanConverter extends TypeConverter<Integer, Boolean> {
    @Override
    public Integer getDBValue(Boolean model) {
        return model == null ? null : model ? 1 : 0;
    }

    @Override
    public Boolean getModelValue(Integer data) {
        // Any nonzero reads true; DBFlow requires exactly 1.
        return data == null ? null : data != 0;
    }
}
