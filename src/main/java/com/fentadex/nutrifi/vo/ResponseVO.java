/*
 * Common reply carrying a result code, an optional appointment list and a blocked-appointment id;
 * appointments stays null when absent, so check it before iterating.
 */
package com.fentadex.nutrifi.vo;

import java.util.List;

/**
 * The backend's common answer. code and apptBlockedId are primitives, so callers can cast them
 * with (int), and they read 0 when the server leaves them out.
 */
public class ResponseVO {
    long code;
    List<AppointmentQueueVO> appointments;
    long apptBlockedId;

    public long getCode() {
        return code;
    }

    public List<AppointmentQueueVO> getAppointments() {
        return appointments;
    }

    public long getApptBlockedId() {
        return apptBlockedId;
    }
}
