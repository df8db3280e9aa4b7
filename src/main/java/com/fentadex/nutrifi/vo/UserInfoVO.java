/*
 * Holds patientId behind a getter with no setter; a missing value reads 0.
 */
package com.fentadex.nutrifi.vo;

/**
 * The signed-in user's ids, as AppUtil.getProfileDetailsFromDB reads them; Gson fills the field.
 */
public class UserInfoVO {
    private long patientId;

    public long getPatientId() {
        return patientId;
    }
}
