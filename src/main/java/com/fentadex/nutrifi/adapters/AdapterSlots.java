/*
 * Binds each slot cell in three steps: set the slot's timing text, read the stored selection, then
 * pick one of three colour pairs. Unavailability is tested first, so a full or past slot stays
 * grey even at the selected index, and only an open slot can look selected. isPast rebuilds the
 * slot's start on slotDate in device local time and compares it with now, both cut to the minute.
 */
package com.fentadex.nutrifi.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fentadex.nutrifi.vo.AppointmentSlotsVO;
import com.fentadex.pavankumark.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One grid cell per slot of a session on slotDate ("dd-MM-yyyy"). The index stored in prefs
 * "Slots" / "sel_position" is shown selected; full slots (no appointments available) and slots
 * that have already started are greyed out. The selection is read again on every bind, so the
 * caller stores the index and then calls notifyDataSetChanged().
 */
public class AdapterSlots extends ArrayAdapter<AppointmentSlotsVO> {
    private static final int NORMAL_BG = Color.WHITE, NORMAL_TEXT = Color.parseColor("#212121");
    private static final int SELECTED_BG = Color.parseColor("#00796B"), SELECTED_TEXT = Color.WHITE;
    private static final int UNAVAILABLE_BG = Color.parseColor("#E0E0E0"), UNAVAILABLE_TEXT = Color.parseColor("#757575");

    private final int layoutRes;
    private final String slotDate;

    public AdapterSlots(Context context, int layoutRes, ArrayList<AppointmentSlotsVO> slots, String slotDate) {
        super(context, layoutRes, slots);
        this.layoutRes = layoutRes;
        this.slotDate = slotDate;
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
        TextView slotTimeView = (TextView) view.findViewById(R.id.slot_time);
        AppointmentSlotsVO slot = getItem(position);
        slotTimeView.setText(slot.getSlotTiming());

        // The default -1 matches no position, so when nothing is stored no cell is selected.
        int selected = getContext().getSharedPreferences("Slots", Context.MODE_PRIVATE).getInt("sel_position", -1);
        if (slot.getNoOfApptsAvailable() == 0 || isPast(slot)) {
            slotTimeView.setBackgroundColor(UNAVAILABLE_BG);
            slotTimeView.setTextColor(UNAVAILABLE_TEXT);
        } else if (position == selected) {
            slotTimeView.setBackgroundColor(SELECTED_BG);
            slotTimeView.setTextColor(SELECTED_TEXT);
        } else {
            slotTimeView.setBackgroundColor(NORMAL_BG);
            slotTimeView.setTextColor(NORMAL_TEXT);
        }
        return view;
    }

    /**
     * The same test the booking screen applies before accepting a tap: the slot's time of day
     * (slotTime is ms since midnight GMT) on slotDate, to the minute, is before now.
     */
    private boolean isPast(AppointmentSlotsVO slot) {
        SimpleDateFormat timeOfDay = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
        // Formatting in GMT turns milliseconds since midnight into wall-clock text: 37800000 ms is
        // 10.5 hours, which gives "10:30 AM".
        timeOfDay.setTimeZone(TimeZone.getTimeZone("GMT"));
        // This parser keeps the device's default time zone, so the start is read as local time on
        // slotDate.
        SimpleDateFormat dateTime = new SimpleDateFormat("dd-MM-yyyy h:mm a", Locale.ENGLISH);
        try {
            Date start = dateTime.parse(slotDate + " " + timeOfDay.format(new Date(slot.getSlotTime())));
            // The format-and-parse round trip drops seconds and milliseconds. A 10:30 AM slot
            // therefore still counts as open for the whole of 10:30, and is past from 10:31.
            Date now = dateTime.parse(dateTime.format(new Date()));
            return now.after(start);
        } catch (ParseException e) {
            // An unreadable slotDate counts as not past, so the slot keeps its normal or selected
            // look.
            return false;
        }
    }
}
