// A small stand-in for the DBFlow library (not served by the registry here), written from its callers.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * Maps model T to its table. Subclasses supply the SQL and the bind and load code; this class runs
 * them against its database: save, insert, update, delete, exists and load.
 */
public abstract class ModelAdapter<T> {
    private final DatabaseDefinition databaseDefinition;

    public ModelAdapter(DatabaseDefinition databaseDefinition) {
        this.databaseDefinition = databaseDefinition;
    }

    public DatabaseDefinition getDatabaseDefinition() {
        return databaseDefinition;
    }

    public abstract Class<T> getModelClass();

    public abstract T newInstance();

    public abstract String getTableName();

    public abstract Property getProperty(String columnName);

    public abstract IProperty[] getAllColumnProperties();

    public abstract void bindToInsertValues(ContentValues values, T model);

    /** Binds the insert query's columns at positions 1 + start onward. */
    public abstract void bindToInsertStatement(DatabaseStatement statement, T model, int start);

    /** Binds the update query's SET columns and then its WHERE key. */
    public abstract void bindToUpdateStatement(DatabaseStatement statement, T model);

    public abstract void bindToDeleteStatement(DatabaseStatement statement, T model);

    public abstract void loadFromCursor(FlowCursor cursor, T model);

    public abstract boolean exists(T model, DatabaseWrapper wrapper);

    public abstract OperatorGroup getPrimaryConditionClause(T model);

    public abstract String getCreationQuery();

    protected abstract String getCompiledStatementQuery();

    protected abstract String getUpdateStatementQuery();

    protected abstract String getDeleteStatementQuery();

    /** Adapters whose update query says OR REPLACE return REPLACE. */
    public ConflictAction getUpdateOnConflictAction() {
        return ConflictAction.ABORT;
    }

    private DatabaseWrapper database() {
        return databaseDefinition.getWritableDatabase();
    }

    public boolean exists(T model) {
        return exists(model, database());
    }

    /** Updates the model's row when it exists, otherwise inserts it. */
    public boolean save(T model) {
        return exists(model) ? update(model) : insert(model);
    }

    public boolean insert(T model) {
        try (DatabaseStatement statement = database().compileStatement(getCompiledStatementQuery())) {
            bindToInsertStatement(statement, model, 0);
            // The new row id is only compared with -1, and nothing is written back to the model.
            // DBFlow also stores it in an autoincrement key and sends change notifications, and
            // none of that happens here.
            return statement.executeInsert() != -1;
        }
    }

    public boolean update(T model) {
        try (DatabaseStatement statement = database().compileStatement(getUpdateStatementQuery())) {
            bindToUpdateStatement(statement, model);
            return statement.executeUpdateDelete() > 0;
        }
    }

    public boolean delete(T model) {
        try (DatabaseStatement statement = database().compileStatement(getDeleteStatementQuery())) {
            bindToDeleteStatement(statement, model);
            return statement.executeUpdateDelete() > 0;
        }
    }

    /** Reloads the model from its row, found by its primary key; false when there is no such row. */
    public boolean load(T model) {
        try (FlowCursor cursor = SQLite.select().from(getModelClass()).where(getPrimaryConditionClause(model)).query()) {
            if (!cursor.moveToFirst()) return false;
            loadFromCursor(cursor, model);
            return true;
        }
    }
}
