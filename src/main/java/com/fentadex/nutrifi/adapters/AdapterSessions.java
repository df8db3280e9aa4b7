/*
 * Feeds a grid with session cells. getView reuses or inflates the given layout, then writes into
 * its session_name text a label that getLabel builds from the session's slot list.
 */
package com.fentadex.nutrifi.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fentadex.nutrifi.vo.AppointmentSlotSessionsVO;
import com.fentadex.nutrifi.vo.AppointmentSlotsVO;
import com.fentadex.pavankumark.R;

import java.util.List;

/**
 * One grid cell per session, labelled with the timing of its first and last slot, e.g.
 * "10:00 AM - 11:30 AM"; a session with one slot shows just that slot's timing.
 */
public class AdapterSessions extends ArrayAdapter<AppointmentSlotSessionsVO> {
    private final int layoutRes;

    public AdapterSessions(Context context, int layoutRes, List<AppointmentSlotSessionsVO> sessions) {
        super(context, layoutRes, sessions);
        this.layoutRes = layoutRes;
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A recycled cell is reused as it is, since every bind overwrites its only text.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
        TextView sessionName = (TextView) view.findViewById(R.id.session_name);
        sessionName.setText(getLabel(getItem(position).getSlotsVOList()));
        return view;
    }

    private static String getLabel(List<AppointmentSlotsVO> slots) {
        // A session with no slot list, or an empty one, gets an empty label rather than an index
        // error.
        if (slots == null || slots.isEmpty()) {
            return "";
        }
        String first = slots.get(0).getSlotTiming();
        // The label uses the last slot's own timing text, so slots "10:00 AM", "10:30 AM" and
        // "11:00 AM" read "10:00 AM - 11:00 AM".
        String last = slots.get(slots.size() - 1).getSlotTiming();
        return slots.size() == 1 ? first : first + " - " + last;
    }
}
