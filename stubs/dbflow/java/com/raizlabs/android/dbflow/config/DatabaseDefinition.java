// A small stand-in for the DBFlow library (not served by the registry here), written from its callers.
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * One SQLite database and the model adapters whose tables it holds. The file is opened on first
 * use, so every adapter must be added before then: creation queries name other tables through
 * FlowManager.
 */
public class DatabaseDefinition {
    private final List<ModelAdapter<?>> adapters = new ArrayList<>();
    private final SQLiteOpenHelper helper;

    /**
     * The onUpgrade override below does nothing, so a raised version number keeps the old tables
     * as they are; DBFlow's own helper runs migrations for each version step.
     */
    protected DatabaseDefinition(Context context, String name, int version) {
        helper = new SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (ModelAdapter<?> adapter : adapters) db.execSQL(adapter.getCreationQuery());
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Only version 1 exists; there is nothing to migrate yet.
            }
        };
    }

    /** Adds the adapter's table to this database and registers it with FlowManager under its model class. */
    public void addModelAdapter(ModelAdapter<?> adapter) {
        adapters.add(adapter);
        FlowManager.putModelAdapter(adapter);
    }

    public DatabaseWrapper getWritableDatabase() {
        return new DatabaseWrapper(helper.getWritableDatabase());
    }
}
