/*
 * Plain holder whose id field UserProfile_Table reads and writes directly.
 */
package com.fentadex.nutrifi.vo;

/** Local model stored by UserProfile_Table; only its id is kept. */
public class UserProfile {
    long id;
}
