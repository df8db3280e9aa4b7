/*
 * Read-only name and phone holder: its private fields have getters and no setters, so only
 * reflection such as Gson can fill them.
 */
package com.fentadex.nutrifi.vo;

/**
 * The signed-in patient's profile, as AppUtil.getPatientProfile reads it; Gson fills the fields.
 */
public class PatientUserVO {
    private String firstName;
    private String lastName;
    private String phoneNumber;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
