package com.fentadex.nutrifi.vo;

/**
 * Gson fills appointmentType from the reply's "appointmentType" field.
 */
public class AppointmentPriceConfig {
    AppointmentTypeConfig appointmentType;

    public AppointmentTypeConfig getAppointmentType() {
        return appointmentType;
    }
}
