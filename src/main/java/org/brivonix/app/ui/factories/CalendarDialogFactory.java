/*
 * Prepares Android time and date pickers preset from a Date and returns Showable actions that open
 * the picker when show() is called. The preset fields are read from a Calendar when the Showable
 * is created, so a Showable that is kept around still opens on the moment it was built with. A
 * null Context yields the no-op Showable.
 */
package org.brivonix.app.ui.factories;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;

import java.util.Calendar;
import java.util.Date;

public class CalendarDialogFactory {

    private CalendarDialogFactory() {

    }

    public static Showable createTimeDialog(Context context, Date date, TimePickerDialog.OnTimeSetListener timeSetListener) {
        if (context == null) {
            return Showable.dummyShowable;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // The final true selects 24-hour mode, so 14:05 opens showing hour 14 and minute 05.
        return () -> new TimePickerDialog(context, timeSetListener, hourOfDay, minute, true).show();
    }

    public static Showable createTimeDialog(Context context, TimePickerDialog.OnTimeSetListener timeSetListener) {
        return createTimeDialog(context, new Date(), timeSetListener);
    }

    public static Showable createDateDialog(Context context, Date date, DatePickerDialog.OnDateSetListener dateSetListener) {
        if (context == null) {
            return Showable.dummyShowable;
        }
        Calendar calendar = Calendar.getInstance();
        // A null date presets the picker to today.
        if (date == null) {
            calendar.setTime(new Date());
        } else {
            calendar.setTime(date);
        }
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, as DatePickerDialog expects, so March is passed through
        // unchanged as 2.
        int month = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        return () -> new DatePickerDialog(context, dateSetListener, year, month, dayOfMonth).show();
    }

    public static Showable createDateDialog(Context context, DatePickerDialog.OnDateSetListener dateSetListener) {
        return createDateDialog(context, new Date(), dateSetListener);
    }

}
