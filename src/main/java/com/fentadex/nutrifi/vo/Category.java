/*
 * Plain holder whose id field Category_Table reads and writes directly.
 */
package com.fentadex.nutrifi.vo;

/** Local model stored by Category_Table; only its id is kept. */
public class Category {
    long id;
}
