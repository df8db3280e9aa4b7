/*
 * Wraps a list of slots; the getter returns the stored ArrayList itself.
 */
package com.fentadex.nutrifi.vo;

import java.util.ArrayList;

public class AppointmentSlotSessionsVO {
    ArrayList<AppointmentSlotsVO> slotsVOList;

    public ArrayList<AppointmentSlotsVO> getSlotsVOList() {
        return slotsVOList;
    }
}
