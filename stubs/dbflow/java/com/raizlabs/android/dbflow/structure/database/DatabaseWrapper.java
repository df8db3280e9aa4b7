// A small stand-in for the DBFlow library (not served by the registry here), written from its callers.
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;

/** An open SQLite database. */
public final class DatabaseWrapper {
    private final SQLiteDatabase database;

    public DatabaseWrapper(SQLiteDatabase database) {
        this.database = database;
    }

    public DatabaseStatement compileStatement(String sql) {
        return new DatabaseStatement(database.compileStatement(sql));
    }

    /** Runs a query with its ? bound to args in order, as integers or text by type. */
    public FlowCursor rawQuery(String sql, Object... args) {
        // DBFlow's rawQuery takes String[] args. Here only Long, Integer and String values bind,
        // and a null or any other type throws.
        return new FlowCursor(database.rawQueryWithFactory((db, driver, editTable, query) -> {
            for (int i = 0; i < args.length; i++) {
                if (args[i] instanceof Long || args[i] instanceof Integer) query.bindLong(i + 1, ((Number) args[i]).longValue());
                else if (args[i] instanceof String) query.bindString(i + 1, (String) args[i]);
                else throw new IllegalArgumentException("Cannot bind " + args[i] + " in " + sql);
            }
            return new SQLiteCursor(driver, editTable, query);
        }, sql, null, null));
    }
}
