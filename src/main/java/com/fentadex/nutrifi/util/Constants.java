/*
 * Shared app-wide values: a patient role number, a version key, a record type name and
 * notification channel identifiers.
 */
package com.fentadex.nutrifi.util;

public class Constants {
    public static long ROLE_PATIENT = 16;
    public static String KEY_VERSION = "version";
    public static String RECORD_TYPE_FITNESS_VITALS = "FitnessVitals";

    public static CharSequence CHANNEL_NAME = "fentadex";
    public static String CHANNEL_ID = "fentadex";
}
