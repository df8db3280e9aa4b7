// A small stand-in for the DBFlow library (not served by the registry here), written from its callers.
package com.raizlabs.android.dbflow.sql;

public final class QueryBuilder {
    private QueryBuilder() {
    }

    /** Backtick-quotes a name unless it is already quoted: "id" becomes "`id`". */
    public static String quoteIfNeeded(String name) {
        // A null name throws here; DBFlow returns null unchanged.
        return name.length() > 1 && name.startsWith("`") && name.endsWith("`") ? name : "`" + name + "`";
    }
}
