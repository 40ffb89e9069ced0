/*
 * Turns calendar values into the short labels the week view draws: a weekday-and-day header, an
 * hour label and a month name, each formatted in the default locale.
 */
package com.alamkanak.weekview;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SimpleDateTimeInterpreter implements DateTimeInterpreter {
    @Override
    public String interpretDate(Context ctx, Calendar date, int numberOfDays) {
        // A one-day view uses the five-letter weekday pattern and wider views the three-letter
        // one; dots are stripped afterwards, so an abbreviation like "Mon." becomes "Mon".
        String formatString = numberOfDays == 1 ? "EEEEE d" : "EEE d";

        try {
            SimpleDateFormat sdf = new SimpleDateFormat(formatString, Locale.getDefault());
            return sdf.format(date.getTime()).replace(".", "");
        } catch (Exception e) {
            e.printStackTrace();
            // Any formatting failure yields an empty label instead of propagating.
            return "";
        }
    }

    @Override
    public String interpretTime(Context ctx, int hour) {
        Calendar c = Calendar.getInstance();
        // Only hour and minute are set, leaving the date part at today.
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);

        try {
            SimpleDateFormat sdf = null;
            // Follows the device's 24-hour setting: hour 14 gives "14:00" in 24-hour mode,
            // otherwise a two-digit 12-hour value with a day-period marker.
            if (DateFormat.is24HourFormat(ctx))
                sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
            else
                sdf = new SimpleDateFormat("hh a", Locale.getDefault());
            return sdf.format(c.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public String interpretMonth(Context context, Date date) {
        // Unlike the other two methods this has no catch, so a formatting exception reaches the
        // caller.
        return new SimpleDateFormat("MMM", Locale.getDefault()).format(date);
    }
}
