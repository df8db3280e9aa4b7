package com.fentadex.nutrifi.util;

public class Constants {
    public static long ROLE_PATIENT = 16;
    public static String KEY_VERSION = "version";
    public static String RECORD_TYPE_FITNESS_VITALS = "FitnessVitals";

    public static CharSequence name = "fentadex";
    /**
     * These fields are not final, so any caller can reassign them.
     */
    public static String CHANNEL_ID = "fentadex";
}
