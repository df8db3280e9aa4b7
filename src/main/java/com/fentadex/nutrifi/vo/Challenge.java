/*
 * Plain holder with package-private fields and no accessors; minAge and maxAge are longs and read
 * 0 when unset.
 */
package com.fentadex.nutrifi.vo;

import java.util.Date;

/** Local model stored by Challenge_Table. category is a plain code, not a Category row. */
public class Challenge {
    long id;
    int type;
    String name, description;
    int category;
    String tags;
    int complexity;
    long minAge, maxAge;
    String url;
    Date dateCreated, lastUpdated;
}
