// A small stand-in for the DBFlow library (not served by the registry here), written from its callers.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.QueryBuilder;

import java.util.List;

/** column = value, with the value bound as a parameter. */
public final class Operator<T> implements SQLOperator {
    private final String columnName;
    private final T value;

    public Operator(String columnName, T value) {
        this.columnName = columnName;
        this.value = value;
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<Object> args) {
        // DBFlow writes the value into the SQL text; this binds it instead.
        query.append(QueryBuilder.quoteIfNeeded(columnName)).append("=?");
        args.add(value);
    }
}
