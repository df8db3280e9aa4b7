// A small stand-in for the DBFlow library (not served by the registry here), written from its callers.
package com.raizlabs.android.dbflow.sql.language;

public final class Select {
    Select() {
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(table);
    }
}
