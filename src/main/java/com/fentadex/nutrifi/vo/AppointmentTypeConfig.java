package com.fentadex.nutrifi.vo;

/**
 * Holds the type name Gson fills from the "appointmentType" field; it reads null when the server
 * leaves that field out.
 */
public class AppointmentTypeConfig {
    String appointmentType;

    public String getAppointmentType() {
        return appointmentType;
    }
}
