package com.fentadex.nutrifi.vo;

/**
 * appointmentType is package-private and has no setter here, so it stays null unless code in this
 * package sets it.
 */
public class AppointmentPriceConfig {
    AppointmentTypeConfig appointmentType;

    public AppointmentTypeConfig getAppointmentType() {
        return appointmentType;
    }
}
