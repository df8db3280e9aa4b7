// A small stand-in for the DBFlow library (not served by the registry here), written from its callers.
package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;
import android.database.CursorWrapper;

/** A cursor whose ...OrDefault readers take a column name and give 0 or null when it is absent or NULL. */
public final class FlowCursor extends CursorWrapper {
    FlowCursor(Cursor cursor) {
        super(cursor);
    }

    private boolean has(int index) {
        return index != -1 && !isNull(index);
    }

    public long getLongOrDefault(String column) {
        int index = getColumnIndex(column);
        return has(index) ? getLong(index) : 0;
    }

    public int getIntOrDefault(String column) {
        int index = getColumnIndex(column);
        return has(index) ? getInt(index) : 0;
    }

    public String getStringOrDefault(String column) {
        int index = getColumnIndex(column);
        return has(index) ? getString(index) : null;
    }

    /** Stored booleans are 1 or 0. */
    public boolean getBoolean(int index) {
        // Any nonzero reads true here; DBFlow's FlowCursor takes only 1 as true.
        return getInt(index) != 0;
    }
}
