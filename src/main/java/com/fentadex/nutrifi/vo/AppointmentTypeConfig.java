package com.fentadex.nutrifi.vo;

/**
 * Calling getAppointmentType() throws a NullPointerException, so no caller can get a value from
 * it.
 */
public class AppointmentTypeConfig {
    public String getAppointmentType() {
        throw null;
    }
}
