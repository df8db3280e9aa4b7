/*
 * Labels a date relative to the current day. Today, yesterday and tomorrow get a word prefix
 * before a "dd MMM yyyy" date, and any other day gets its weekday name instead.
 */
package com.fentadex.nutrifi.util;

import android.text.format.DateFormat;

import java.util.Calendar;

public class TimeUtils {

    public static String formatToYesterdayOrToday(Calendar calendar) {
        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // Year and day-of-year are compared together so a date on the same day number in another
        // year is not taken as today. Calendar.add crosses year ends, so on 1 January yesterday is
        // 31 December of the previous year.
        if (calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                calendar.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
            return "Today | " + DateFormat.format("dd MMM yyyy", calendar.getTime());
        } else if (calendar.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR) &&
                calendar.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
            return "Yesterday | " + DateFormat.format("dd MMM yyyy", calendar.getTime());
        } else if (calendar.get(Calendar.YEAR) == tomorrow.get(Calendar.YEAR) &&
                calendar.get(Calendar.DAY_OF_YEAR) == tomorrow.get(Calendar.DAY_OF_YEAR)) {
            return "Tomorrow | " + DateFormat.format("dd MMM yyyy", calendar.getTime());
        } else {
            // Appending an empty string turns the CharSequence from DateFormat.format into a
            // String.
            return DateFormat.format("EEEE | dd MMM yyyy", calendar.getTime()) + "";
        }
    }
}
