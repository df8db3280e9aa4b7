/*
 * Mutable branch record whose getters and setters let callers read and change the id, name and
 * organisation.
 */
package com.fentadex.nutrifi.vo;

/**
 * id is a primitive, so two branches' ids compare by value with ==.
 */
public class OrgBranch {
    long id;
    String displayName;
    Organization organization;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Organization getOrganization() {
        return organization;
    }

    /**
     * Stores the given reference itself, so later edits to that Organization show through this
     * branch.
     */
    public void setOrganization(Organization organization) {
        this.organization = organization;
    }
}
