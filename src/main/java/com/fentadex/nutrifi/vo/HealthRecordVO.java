/*
 * Holds one health record as start, end and attended dates plus a map of string keys to string
 * values. Each value is reached through plain getters and setters.
 */
package com.fentadex.nutrifi.vo;

import java.util.Date;
import java.util.LinkedHashMap;

public class HealthRecordVO {

    Date startDate, endDate, attendedDate;
    /**
     * LinkedHashMap keeps entries in insertion order. The setter stores the caller's map itself,
     * so later changes to it are seen here.
     */
    LinkedHashMap<String, String> healthRecord;

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public LinkedHashMap<String, String> getHealthRecordMap() {
        return healthRecord;
    }

    public void setHealthRecordMap(LinkedHashMap<String, String> healthRecordMap) {
        this.healthRecord = healthRecordMap;
    }

    public Date getAttendedDate() {
        return attendedDate;
    }

    public void setAttendedDate(Date attendedDate) {
        this.attendedDate = attendedDate;
    }

    public void setId(long id) {
    }

    public void setPatientId(long patientID) {
    }

    public void setRecordType(String record) {
    }

    public void setRole(long role) {
    }
}
