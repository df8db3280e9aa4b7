package com.fentadex.nutrifi.vo;

/**
 * Calling getLatitude() throws a NullPointerException, so no caller can get a value from it.
 */
public class Address {
    public String getLatitude() {
        throw null;
    }
}
