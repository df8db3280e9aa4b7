/*
 * Plain holder whose id field OrgType_Table reads and writes directly.
 */
package com.fentadex.nutrifi.vo;

/** Local model stored by OrgType_Table; only its id is kept. */
public class OrgType {
    long id;
}
