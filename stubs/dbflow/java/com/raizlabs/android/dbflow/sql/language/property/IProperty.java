// A small stand-in for the DBFlow library (not served by the registry here), written from its callers.
package com.raizlabs.android.dbflow.sql.language.property;

/** A column of a model's table; the adapters only list them in ALL_COLUMN_PROPERTIES. */
public interface IProperty {
}
