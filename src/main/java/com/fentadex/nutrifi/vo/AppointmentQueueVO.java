/*
 * Read-only holder for one appointment: its fields are package-private and have getters only, so
 * code outside this package can read values but not change them.
 */
package com.fentadex.nutrifi.vo;

import java.util.Date;

/**
 * One booked appointment as the server sends it. The callers read status 0 as joinable, 3 as
 * completed and 4 as cancelled; appointmentType is 1, 2 or 4; orderStatus 1 means paid.
 */
public class AppointmentQueueVO {
    Date timeOfAppointment;
    /**
     * Nested branch with its name, phone and address; it is null when unset, so check it before
     * reading the address.
     */
    OrgBranchVO orgBranch;
    String location;
    /**
     * Compared against the codes listed above; any other value counts as none of joinable,
     * completed or cancelled.
     */
    int status;
    String appointmentWithDisplayName;
    String slotTiming;
    String meetingId;
    int meetingType;
    int appointmentType;
    int orderStatus;
    /**
     * The ids are long primitives, so they read 0 rather than null when unset.
     */
    long appointmentId;
    long orgId;
    long patientId;

    public Date getTimeOfAppointment() {
        return timeOfAppointment;
    }

    public OrgBranchVO getOrgBranch() {
        return orgBranch;
    }

    public String getLocation() {
        return location;
    }

    public int getStatus() {
        return status;
    }

    public String getAppointmentWithDisplayName() {
        return appointmentWithDisplayName;
    }

    public String getSlotTiming() {
        return slotTiming;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public int getMeetingType() {
        return meetingType;
    }

    public int getAppointmentType() {
        return appointmentType;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public long getAppointmentId() {
        return appointmentId;
    }

    public long getOrgId() {
        return orgId;
    }

    public long getPatientId() {
        return patientId;
    }
}
