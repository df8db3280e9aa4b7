package com.fentadex.nutrifi.webservices;

/**
 * Server paths that callers append to their host.
 */
public class WebServiceUrls {
    /** Saves a patient's comment on a report (POST). */
    public static final String attachCommentToReport = "/recordComments/save";
}
