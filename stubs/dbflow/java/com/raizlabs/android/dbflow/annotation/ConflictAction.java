// A small stand-in for the DBFlow library (not served by the registry here), written from its callers.
package com.raizlabs.android.dbflow.annotation;

/** How an update resolves a constraint conflict. ABORT is SQLite's own default, used by a plain UPDATE. */
public enum ConflictAction {
    ABORT, REPLACE
}
