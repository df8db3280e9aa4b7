/*
 * Shows a list of strings in a spinner through the framework's single-line layouts.
 */
package com.fentadex.nutrifi.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * A plain text spinner over the given list, which is kept by reference. Its name hides the
 * framework interface android.widget.SpinnerAdapter, which it implements through ArrayAdapter.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

    public SpinnerAdapter(Context context, ArrayList<String> items) {
        super(context, android.R.layout.simple_spinner_item, items);
        // Without this call, the drop-down rows would reuse simple_spinner_item, which is the
        // closed view's layout.
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
