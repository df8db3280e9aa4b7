/*
 * Holds a list of dates; the getter returns the stored list itself.
 */
package com.fentadex.nutrifi.vo;

import java.util.Date;
import java.util.List;

public class AppointmentDaysVO {
    List<Date> dateOfLeaves;

    public List<Date> getDateOfLeaves() {
        return dateOfLeaves;
    }
}
