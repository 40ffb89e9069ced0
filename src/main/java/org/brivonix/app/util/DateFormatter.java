package org.brivonix.app.util;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Used for formatting or parsing dates
 */
public final class DateFormatter {

  private DateFormatter() {
  }

  /**
   * Obtains the day string for the given week day. For example getWeekdayForDate(date) might return
   * "Mon" -> 01.02.2016 -> but might return something else in a different locale. This should
   * return the dates close to the dates shown in the calendar.
   *
   * @return the day of this week
   */
  public static String getWeekdayForDate(Context context, Date date) {
    // "E" gives the abbreviated weekday in the context locale, e.g. "Mon" in English.
    SimpleDateFormat format = new SimpleDateFormat("E", Formatter.getCurrentLocale(context));
    return format.format(date);
  }

  /**
   * Obtains the day number for the given date. For example getDayNumber(date) might return
   * "5" -> 05.02.2016 -> but might return something else in a different locale. This should
   * return the dates close to the dates shown in the calendar.
   *
   * @return the day of the month
   */
  public static String getDayNumber(Context context, Date date) {
    // "d" has no leading zero, so the 5th gives "5", not "05".
    SimpleDateFormat format = new SimpleDateFormat("d", Formatter.getCurrentLocale(context));
    return format.format(date);
  }

  /**
   * Obtains the month and day string for the given date. For example getMonthAndDayForDate(date)
   * might return "May 11" -> 11.05.2016 -> but might return something else in a different default
   * locale. This should return the dates close to the dates shown in the calendar.
   *
   * @return the month and day of the date
   */
  public static String getMonthAndDayForDate(Context context, Date date) {
    // Uses the default locale for the month name. The month-then-day order is fixed for every
    // locale.
    SimpleDateFormat format = new SimpleDateFormat("MMM d");
    return format.format(date);
  }

  /**
   * Returns a default medium String for the given <b>date</b>
   *
   * @param context context for getting the current locale. Should be an activity context
   * @param date    the date object to be formatted to string
   * @return a String representation of the date
   */
  public static String getDefaultStringForDate(Context context, Date date) {
    DateFormat dateFormat =
        DateFormat.getDateInstance(DateFormat.MEDIUM, Formatter.getCurrentLocale(context));
    return dateFormat.format(date);
  }

  /**
   * Returns a short String representation of the time. For Germany the format 00:00 is used.
   *
   * @param context the context that should be used for getting the current locale
   * @param date    the date from which the time should be extracted
   * @return a short time representation as String
   */
  public static String getShortStringForTime(Context context, Date date) {
    // equals matches only de_DE exactly; other German locales such as de_AT take their SHORT
    // format. "HH:mm" is 24-hour with leading zeros, e.g. "09:05".
    if (Formatter.getCurrentLocale(context).equals(Locale.GERMANY)) {
      SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");

      return dateFormat.format(date);
    } else {
      DateFormat dateFormat =
          DateFormat.getTimeInstance(DateFormat.SHORT, Formatter.getCurrentLocale(context));

      return dateFormat.format(date);
    }
  }

  /**
   * Constructs and returns a short time format for the specified locale. Uses a fixed format for
   * Germany
   *
   * @param context the context used to get the current locale. Should be an activity context
   * @return a DateFormat with the short time representation
   */
  public static DateFormat getLocalTimeFormat(Context context) {
    // Same rule as getShortStringForTime, so times shown and times parsed with this format agree.
    if (Formatter.getCurrentLocale(context).equals(Locale.GERMANY)) {
      return new SimpleDateFormat("HH:mm");
    } else {
      return DateFormat.getTimeInstance(DateFormat.SHORT, Formatter.getCurrentLocale(context));
    }
  }

  /**
   * Constructs and returns a short date format for the specified locale.
   *
   * @param context the context used to get the current locale. Should be an activity context
   * @return a DateFormat with the short date representation
   */
  public static DateFormat getLocalDateFormat(Context context) {
    // SHORT is usually the numeric form, e.g. 05.02.16 in German.
    return DateFormat.getDateInstance(DateFormat.SHORT, Formatter.getCurrentLocale(context));
  }
}
