// A small stand-in for the DBFlow library (not served by the registry here), written from its callers.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

/** A query on one model's table; its conditions are ANDed and their values bound as parameters. */
public final class From<T> {
    private final ModelAdapter<T> adapter;
    private final OperatorGroup conditions = OperatorGroup.clause();

    From(Class<T> table) {
        adapter = FlowManager.getModelAdapter(table);
    }

    /**
     * DBFlow's where() returns a separate Where object, but here it returns this From, so and(),
     * querySingle() and hasData() are all on From.
     */
    public From<T> where(SQLOperator... operators) {
        for (SQLOperator operator : operators) conditions.and(operator);
        return this;
    }

    public From<T> and(SQLOperator operator) {
        conditions.and(operator);
        return this;
    }

    /** The first matching row, loaded by the adapter into a new model, or null when none matches. */
    public T querySingle() {
        try (FlowCursor cursor = query()) {
            if (!cursor.moveToFirst()) return null;
            T model = adapter.newInstance();
            adapter.loadFromCursor(cursor, model);
            return model;
        }
    }

    /** All columns of the matching rows, from the adapter's database. */
    public FlowCursor query() {
        return query("*", adapter.getDatabaseDefinition().getWritableDatabase());
    }

    public boolean hasData(DatabaseWrapper database) {
        try (FlowCursor cursor = query("COUNT(*)", database)) {
            return cursor.moveToFirst() && cursor.getLong(0) > 0;
        }
    }

    private FlowCursor query(String columns, DatabaseWrapper database) {
        StringBuilder sql = new StringBuilder("SELECT ").append(columns).append(" FROM ").append(adapter.getTableName()).append(" WHERE ");
        List<Object> args = new ArrayList<>();
        conditions.appendConditionToQuery(sql, args);
        return database.rawQuery(sql.toString(), args.toArray());
    }
}
