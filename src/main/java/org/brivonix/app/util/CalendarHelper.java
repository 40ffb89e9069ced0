package org.brivonix.app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Helper that provides easy to use functions for measuring Dates and Calendar objects
 */
public class CalendarHelper {

  public static final String TIME_ZONE_UTC_ID = "UTC";

  /**
   * Checks if two dates are on the same day ignoring time.
   *
   * @return true if date 1 is on the same day as date 2
   */
  @SuppressWarnings("MagicConstant")
  public static boolean areDatesOnSameDay(Date date1, Date date2) {
    // Both calendars use the device default time zone, so the same two instants can share a day in
    // one zone and not in another.
    Calendar cal1 = toCalendar(date1);
    Calendar cal2 = toCalendar(date2);

    // All three fields must match, since DAY_OF_MONTH alone would equate the 5th of any two
    // months.
    return
        cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
            cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) &&
            cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
  }

  /**
   * Checks if the date is in the given month of the given year.
   *
   * @param date           the date to be compared
   * @param yearToCompare  the year to be compared with
   * @param monthToCompare the number of month to be compared with. Expects values from {@link
   *                       Calendar}
   * @return true if the <b>date</b> is in the month with the specified number and year, false
   * otherwise.
   */
  public static boolean isInMonth(Date date, int yearToCompare, int monthToCompare) {
    // monthToCompare is zero-based like Calendar.MONTH (JANUARY is 0), so passing 1 checks
    // February.
    Calendar cal1 = toCalendar(date);

    return cal1.get(Calendar.MONTH) == monthToCompare && cal1.get(Calendar.YEAR) == yearToCompare;
  }


  /**
   * Converts a date to calendar using the default locale
   *
   * @param date the date to be converted
   * @return a Calendar with the specified <b>date</b>
   */
  public static Calendar toCalendar(Date date) {
    // A fresh calendar in the default zone and locale; setTime copies the millisecond value, so
    // later field changes never alter the passed Date.
    Calendar c = Calendar.getInstance();
    c.setTime(date);
    return c;
  }

  /**
   * Returns a copy of the specified <b>date</b> increased by hours.
   *
   * @param hours the amount of hours to be added
   * @param date  the date that should be increased by hours
   * @return a new date object of the date plus a specified amount of hours
   */
  @SuppressWarnings("MagicConstant")
  public static Date addHoursToDate(int hours, Date date) {
    Calendar calendar = toCalendar(date);
    // add() on HOUR shifts by whole hours and carries into AM_PM and the date, e.g. 23:00 plus 2
    // gives 01:00 the next day; negative values go back.
    calendar.add(Calendar.HOUR, hours);
    return calendar.getTime();
  }

  /**
   * Returns a copy of the specified <b>date</b> increased by days.
   *
   * @param days the amount of days to be added
   * @param date the date that should be increased by days
   * @return a new date object of the date plus a specified amount of days
   */
  @SuppressWarnings("MagicConstant")
  public static Date addDaysToDate(int days, Date date) {
    Calendar calendar = toCalendar(date);
    // Carries across month and year ends, e.g. 31 Dec plus 1 gives 1 Jan of the next year.
    calendar.add(Calendar.DAY_OF_YEAR, days);
    return calendar.getTime();
  }

  /**
   * Returns a copy of the specified <b>date</b> increased by weeks.
   *
   * @param weeks the amount of weeks to be added
   * @param date  the date that should be increased by weeks
   * @return a new date object of the date plus a specified amount of weeks
   */
  @SuppressWarnings("MagicConstant")
  public static Date addWeeksToDate(int weeks, Date date) {
    Calendar calendar = toCalendar(date);
    // One week is seven days, e.g. 25 Dec plus 2 weeks gives 8 Jan.
    calendar.add(Calendar.WEEK_OF_YEAR, weeks);
    return calendar.getTime();
  }

  /**
   * Returns a copy of the specified <b>date</b> increased by months.
   *
   * @param months the amount of months to be added
   * @param date   the date that should be increased by months
   * @return a new date object of the date plus a specified amount of months
   */
  @SuppressWarnings("MagicConstant")
  public static Date addMonthsToDate(int months, Date date) {
    Calendar calendar = toCalendar(date);
    // The day is pinned to the target month's length, e.g. 31 Jan plus 1 gives 28 or 29 Feb.
    calendar.add(Calendar.MONTH, months);
    return calendar.getTime();
  }

  /**
   * Returns a copy of the specified <b>date</b> increased by a number of years.
   *
   * @param years the amount of years to be added
   * @param date  the date that should be increased by years
   * @return a new date object of the date plus a specified amount of years
   */
  @SuppressWarnings("MagicConstant")
  public static Date addYearToDate(int years, Date date) {
    Calendar calendar = toCalendar(date);
    // A 29 Feb start lands on 28 Feb in a non-leap target year.
    calendar.add(Calendar.YEAR, years);
    return calendar.getTime();
  }


  /**
   * Returns a new Date object with the same date as the given <b>date</b>, but with time floored (all
   * parts of time set to 0). Time zone is the default time zone.
   *
   * @param date The date for which to use the date without time
   * @return a Date object with date set, but the parts of the time set to 0
   */
  @SuppressWarnings("MagicConstant")
  public static Date getDateWithoutTime(Date date) {
    // Midnight in the default zone, e.g. 14:35 local becomes 00:00 local the same day, which
    // differs from 00:00 UTC unless the device runs in UTC.
    Calendar calendar = toCalendar(date);

    // Remove the time
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);

    return calendar.getTime();
  }

  /**
   * Returns a new Date object with the same date as the given <b>date</b>, but with time floored (all
   * parts of time set to 0).
   *
   * @param date     The date for which to use the date without time
   * @param timeZone The timezone to use
   * @return a Date object with date set, but the parts of the time set to 0
   */
  @SuppressWarnings("MagicConstant")
  public static Date getDateWithoutTime(Date date, TimeZone timeZone) {
    Calendar calendar = toCalendar(date);
    // The zone must be set before the fields change, because the instant is already fixed and day
    // and midnight are then computed in timeZone; with TIME_ZONE_UTC_ID this yields 00:00 UTC.
    calendar.setTimeZone(timeZone);

    // Remove the time
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);

    return calendar.getTime();
  }

  /**
   * Returns the time of the current date with specified hour and minute
   *
   * @param hour   The hour for this date
   * @param minute The minute for this date
   * @return date with set time
   */
  @SuppressWarnings("MagicConstant")
  public static Date getDateFromTimeValues(int hour, int minute) {
    // Only hour and minute are replaced; today's date in the default zone and the current second
    // and millisecond remain.
    Calendar calendar = toCalendar(new Date());
    calendar.set(Calendar.HOUR_OF_DAY, hour);
    calendar.set(Calendar.MINUTE, minute);

    return calendar.getTime();
  }

  /**
   * Returns the date with the passed parameters
   *
   * @return date with set date
   */
  @SuppressWarnings("MagicConstant")
  public static Date getDateFromDateValues(int year, int month, int dayOfMonth) {
    // The calendar is lenient and month is zero-based, so an out-of-range day rolls over, e.g.
    // month 1 with day 30 gives early March.
    Calendar calendar = Calendar.getInstance();

    calendar.set(Calendar.YEAR, year);
    calendar.set(Calendar.MONTH, month);
    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

    return calendar.getTime();
  }

  /**
   * Obtains the last date of that month. The hours are also set to max value of hours
   *
   * @param year  the year to be used. e.g. 2017
   * @param month the month to be used 0-11
   * @return last day of the month at the last hour
   */
  @SuppressWarnings("MagicConstant")
  public static Date getLastDateOfMonth(int year, int month) {
    // The time of day starts as the moment of the call.
    Calendar calendar = Calendar.getInstance();

    calendar.set(Calendar.DAY_OF_MONTH, 1);
    calendar.set(Calendar.YEAR, year);
    calendar.set(Calendar.MONTH, month);

    // Get highest day of month
    int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    calendar.set(Calendar.DAY_OF_MONTH, maxDay);

    // Get highest hour
    int maxHour = calendar.getActualMaximum(Calendar.HOUR_OF_DAY);
    // Only the hour is set to its maximum of 23; minute, second and millisecond keep the call's
    // current values.
    calendar.set(Calendar.HOUR_OF_DAY, maxHour);

    // Calendar set to the last day of the month
    return calendar.getTime();
  }

  /**
   * Obtains the first date of the month. The hours are also set to min value of hours
   *
   * @param year  the year to be used. e.g. 2017
   * @param month the month to be used 0-11
   * @return first day of the month at the first hour
   */
  @SuppressWarnings("MagicConstant")
  public static Date getFirstDateOfMonth(int year, int month) {
    // Only day and hour are reset; the other time fields keep the call's current values.
    Calendar calendar = Calendar.getInstance();

    calendar.set(Calendar.YEAR, year);
    calendar.set(Calendar.MONTH, month);

    // Set day to 1
    calendar.set(Calendar.DAY_OF_MONTH, 1);

    // Set hour of day to 0
    calendar.set(Calendar.HOUR_OF_DAY, 0);

    // Calendar set to the first day of the month
    return calendar.getTime();
  }

  /**
   * Returns the Calendar object with the date of today, but all parts of the time set to 0.
   * Time zone is the default one.
   *
   * @return Calendar object with the date of today
   */
  public static Calendar getCalendarWithoutTime() {
    // Returned as a Calendar so callers can keep adding fields to today's default-zone midnight.
    Calendar calendar = Calendar.getInstance();

    // remove the time
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);

    return calendar;
  }

  public static Date parse(String createdAt) throws ParseException {
    // A new formatter per call, since SimpleDateFormat is not thread-safe. The expected form is
    // e.g. "05.03.2018 14:30" in the default zone. Text after a matching prefix is ignored, and
    // only input with no matching start throws ParseException.
    final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.GERMAN);
    return dateFormat.parse(createdAt);
  }

  /**
   * Returns a date within the given <b>yearToChange</b> and at the <b>dayOfYear</b>.
   *
   * For example: If the date given is the 01.01.1970 10:30:21 and the year should be set to 2018
   * and the day to day 23. Then the resulting date is the 23.01.2018
   *
   * @param date the date that should be changed
   * @param yearToChange the year that should be set
   * @param dayOfYear the day of the year
   * @return the date with changed values
   */
  public static Date getDateOnDay(Date date, int yearToChange, int dayOfYear) {
    // The time of day comes from date. YEAR is set first so leap years count: DAY_OF_YEAR is
    // 1-based and day 60 is 29 Feb in a leap year, 1 Mar otherwise.
    Calendar calendar = toCalendar(date);

    calendar.set(Calendar.YEAR, yearToChange);
    calendar.set(Calendar.DAY_OF_YEAR, dayOfYear);

    return calendar.getTime();
  }
}
