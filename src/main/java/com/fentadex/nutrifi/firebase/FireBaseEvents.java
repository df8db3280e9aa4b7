/*
 * Lists the analytics event names as public string constants, one per tracked action or status
 * change in booking, payment, the appointment list, the about-us call button, the doctors list and
 * GCM saving. Callers pass a constant to createCustomEvent, so the values, not the field names,
 * are what analytics reports show.
 */
package com.fentadex.nutrifi.firebase;

/**
 * Analytics event names for BaseLogAnalyticsEvents.createCustomEvent. Firebase Analytics takes up
 * to 40 letters, digits and underscores, so "appointment" is shortened to "appt".
 */
public class FireBaseEvents {
    /**
     * These are compile-time constants, so their values are copied into the classes that use them;
     * after a change, every caller must be rebuilt.
     */
    public static final String ABOUTUS_CALL_CLICKED = "aboutus_call_clicked";
    public static final String APPOINTMENT_MAKEPAYMENT_CLICKED = "appt_makepayment_clicked";
    /**
     * At 36 characters, this and book_appt_type_consultation_selected are the longest values,
     * within the 40-character limit.
     */
    public static final String APPOINTMENT_MAKEPAYMENT_POPUP_CLOSE_CLICKED = "appt_makepayment_popup_close_clicked";
    public static final String APPOINTMENT_PAY_LATER_CLICKED = "appt_pay_later_clicked";
    public static final String APPOINTMENT_STATUS_CHANGED = "appt_status_changed";
    public static final String APPOINTMENT_UPDATE_STATUS = "appt_update_status";
    public static final String BOOK_APPOINTMENT_CLICKED = "book_appt_clicked";
    public static final String BOOK_APPOINTMENT_DATE_CLICKED = "book_appt_date_clicked";
    public static final String BOOK_APPOINTMENT_FAB_CLICKED = "book_appt_fab_clicked";
    public static final String BOOK_APPOINTMENT_PAYMENT_CONFIRMED = "book_appt_payment_confirmed";
    /**
     * The field name has a double L, but the logged value is spelled cancel.
     */
    public static final String BOOK_APPOINTMENT_POPUP_CANCELL_CLICKED = "book_appt_popup_cancel_clicked";
    public static final String BOOK_APPOINTMENT_POPUP_CONFIRM_CLICKED = "book_appt_popup_confirm_clicked";
    public static final String BOOK_APPOINTMENT_SESSION_CLICKED = "book_appt_session_clicked";
    public static final String BOOK_APPOINTMENT_SLOT_CLICKED = "book_appt_slot_clicked";
    public static final String BOOK_APPOINTMENT_TYPE_CONSULTATION_SELECTED = "book_appt_type_consultation_selected";
    public static final String BOOK_APPOINTMENT_TYPE_FOLLOWUP_SELECTED = "book_appt_type_followup_selected";
    public static final String BOOK_APPOINTMENT_TYPE_REVIEW_SELECTED = "book_appt_type_review_selected";
    public static final String BOOK_APPOINTMENT_TYPE_SELECTED = "book_appt_type_selected";
    public static final String BOOK_APPOINTMENT_TYPE_VACCINATION_SELECTED = "book_appt_type_vaccination_selected";
    public static final String DOCTORS_LIST_LOCATION_CLICKED = "doctors_list_location_clicked";
    public static final String GCM_INFO_SAVED = "gcm_info_saved";
    public static final String NEW_APPOINTMENT_ADDED = "new_appt_added";
    public static final String PAYMENT_CONFIRMED = "payment_confirmed";
}
