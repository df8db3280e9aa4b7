// A small stand-in for the DBFlow library (not served by the registry here), written from its callers.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/** A WHERE condition: it appends its SQL, with a ? for each value, and adds the values to args in order. */
public interface SQLOperator {
    /**
     * DBFlow's version takes only a QueryBuilder, with no args list.
     */
    void appendConditionToQuery(StringBuilder query, List<Object> args);
}
