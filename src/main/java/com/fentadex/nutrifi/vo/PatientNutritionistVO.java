/*
 * Describes one nutritionist linked to the patient; primary reads false and profilePicId 0 when
 * unset.
 */
package com.fentadex.nutrifi.vo;

import java.util.Date;

/** Local model stored by PatientNutritionistVO_Table, keyed by profileId. */
public class PatientNutritionistVO {
    long profileId;
    String displayName, firstName, lastName, cityOfPractice;
    Date createdDate, updatedDate;
    long profilePicId;
    boolean primary;
    String phoneNumber, status;
}
