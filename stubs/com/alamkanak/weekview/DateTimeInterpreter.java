// Stand-in for the week-view library's label formatter interface (day headers, hour labels, month
// caption), as SimpleDateTimeInterpreter implements it and WeekView uses it.
package com.alamkanak.weekview;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;

public interface DateTimeInterpreter {

    /** Label of a day column; numberOfDays is how many day columns are shown. */
    String interpretDate(Context context, Calendar date, int numberOfDays);

    /** Label of an hour row, hour being 0 to 23. */
    String interpretTime(Context context, int hour);

    /** Caption of the month of the given date. */
    String interpretMonth(Context context, Date date);
}
