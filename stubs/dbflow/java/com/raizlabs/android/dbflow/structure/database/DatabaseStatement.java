// A small stand-in for the DBFlow library (not served by the registry here), written from its callers.
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteStatement;

import java.io.Closeable;

/** A compiled statement; ? positions count from 1. */
public final class DatabaseStatement implements Closeable {
    private final SQLiteStatement statement;

    DatabaseStatement(SQLiteStatement statement) {
        this.statement = statement;
    }

    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    public void bindNull(int index) {
        statement.bindNull(index);
    }

    public void bindStringOrNull(int index, String value) {
        if (value != null) statement.bindString(index, value);
        else statement.bindNull(index);
    }

    /** Callers pass Long or Integer values. */
    public void bindNumberOrNull(int index, Number value) {
        if (value != null) statement.bindLong(index, value.longValue());
        else statement.bindNull(index);
    }

    /** The new row's id, or -1 on failure. */
    public long executeInsert() {
        return statement.executeInsert();
    }

    /** The number of rows changed. */
    public int executeUpdateDelete() {
        return statement.executeUpdateDelete();
    }

    @Override
    public void close() {
        statement.close();
    }
}
