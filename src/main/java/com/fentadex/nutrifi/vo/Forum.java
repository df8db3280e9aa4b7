/*
 * Plain holder of a forum's fields; category points to a Category object by reference.
 */
package com.fentadex.nutrifi.vo;

import java.util.Date;

/** Local model stored by Forum_Table. */
public class Forum {
    long id;
    String displayName;
    Category category;
    boolean isLive;
    Date creationTime, lastUpdateTime;
    String description;
}
