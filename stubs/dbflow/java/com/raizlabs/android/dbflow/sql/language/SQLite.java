// A small stand-in for the DBFlow library (not served by the registry here), written from its callers.
package com.raizlabs.android.dbflow.sql.language;

/**
 * Starts the two query chains the adapters use:
 * select().from(X.class).where().and(op).querySingle() and
 * selectCountOf().from(X.class).where(group).hasData(wrapper).
 */
public final class SQLite {
    private SQLite() {
    }

    public static Select select() {
        return new Select();
    }

    /** The same chain as select(): hasData counts the matching rows whichever one starts it. */
    public static Select selectCountOf() {
        // Unlike DBFlow's COUNT(*) select, query() here returns full rows.
        return new Select();
    }
}
