/*
 * Carries a branch's coordinates as text, so callers must check for null and parse the strings
 * themselves before using them.
 */
package com.fentadex.nutrifi.vo;

/**
 * A branch address as Gson fills it. Latitude and longitude are kept as the server's strings and
 * read null when the server leaves them out.
 */
public class AddressVO {
    String latitude;
    String longitude;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
