/*
 * Branch details read from the server: display name, telephone and a nested address, each null
 * when unset.
 */
package com.fentadex.nutrifi.vo;

public class OrgBranchVO {
    String displayName;
    String telephone;
    AddressVO address;

    public String getDisplayName() {
        return displayName;
    }

    public String getTelephone() {
        return telephone;
    }

    public AddressVO getAddress() {
        return address;
    }
}
