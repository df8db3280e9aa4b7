/*
 * One bookable slot: a start time in milliseconds, its display label and a count of available
 * appointments; the numbers are primitives and read 0 when unset.
 */
package com.fentadex.nutrifi.vo;

/**
 * slotTime is the slot's start in ms since midnight GMT (36000000 is 10:00); slotTiming is the
 * server's label for it, e.g. "10:00 AM".
 */
public class AppointmentSlotsVO {
    int noOfApptsAvailable;
    long slotTime;
    String slotTiming;

    public int getNoOfApptsAvailable() {
        return noOfApptsAvailable;
    }

    public long getSlotTime() {
        return slotTime;
    }

    public String getSlotTiming() {
        return slotTiming;
    }
}
