/*
 * Plain holder of a group's fields, pointing to its organisation, forum and owner by object
 * reference; counts and ages read 0 when unset.
 */
package com.fentadex.nutrifi.vo;

import java.util.Date;

/** Local model stored by Group_Table. */
public class Group {
    long id;
    int type;
    String name, description;
    int subscribersCount, forumQuestionsCount;
    long minAge, maxAge;
    String tags;
    int complexity;
    Organization organization;
    Forum forum;
    UserProfile owner;
    Date dateCreated, lastUpdated;
}
