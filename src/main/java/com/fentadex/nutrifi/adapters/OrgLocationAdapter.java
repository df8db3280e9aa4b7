/*
 * Backs a clinic Spinner. getView and getDropDownView both go through bind, which differs only in
 * the framework layout it inflates; every row reads its text from android.R.id.text1, which both
 * layouts contain.
 */
package com.fentadex.nutrifi.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentadex.nutrifi.vo.UserPracticeLocation;

import java.util.List;

/**
 * Clinic spinner rows, each showing its branch's display name. The caller puts the
 * "Select Clinic" placeholder (branch id -1) at index 0 of the list.
 */
public class OrgLocationAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Held by reference, so getCount and getItem always read the list as it is now.
     */
    private final List<UserPracticeLocation> locations;

    public OrgLocationAdapter(Context context, List<UserPracticeLocation> locations) {
        this.context = context;
        this.locations = locations;
    }

    @Override
    public int getCount() {
        return locations.size();
    }

    @Override
    public UserPracticeLocation getItem(int position) {
        return locations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes; the adapter does not
        // claim stable ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View bind(int position, View convertView, ViewGroup parent, int layoutRes) {
        // A recycled view is reused as it is, since only its text1 changes. Every location, the
        // placeholder included, needs an org branch to supply its display name.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(layoutRes, parent, false);
        ((TextView) view.findViewById(android.R.id.text1))
                .setText(getItem(position).getOrgBranch().getDisplayName());
        return view;
    }
}
