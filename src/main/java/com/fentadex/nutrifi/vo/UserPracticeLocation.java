/*
 * Ties a location id to an OrgBranch; after creation only the branch can be replaced, through
 * setOrgBranch.
 */
package com.fentadex.nutrifi.vo;

public class UserPracticeLocation {
    long id;
    OrgBranch orgBranch;

    public long getId() {
        return id;
    }

    public OrgBranch getOrgBranch() {
        return orgBranch;
    }

    public void setOrgBranch(OrgBranch orgBranch) {
        this.orgBranch = orgBranch;
    }
}
