/*
 * Carries one event date; the getter returns the stored Date object itself.
 */
package com.fentadex.nutrifi.vo;

import java.util.Date;

public class PatientMedicationSchedulerVO {
    Date dateOfEvent;

    public Date getDateOfEvent() {
        return dateOfEvent;
    }
}
