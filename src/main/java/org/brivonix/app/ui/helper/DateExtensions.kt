package org.brivonix.app.ui.helper

import java.util.Calendar
import java.util.Date
import org.brivonix.app.util.CalendarHelper

fun Date.numberOfDaysSince(other: Date): Int {
	val now = truncateToDay().time
	val then = other.truncateToDay().time

	// Positive when other is later. Both dates are midnights at this point.
	val diff = then - now

	// Divides by 86,400,000 ms per day and rounds to the nearest whole day.
	return Math.round(diff.toDouble() / (1000 * 60 * 60 * 24)).toInt()
}

fun Date.truncateToDay(): Date {
	val calendar = CalendarHelper.toCalendar(this)
	calendar[Calendar.HOUR_OF_DAY] = 0
	calendar[Calendar.MINUTE] = 0
	calendar[Calendar.SECOND] = 0
	calendar[Calendar.MILLISECOND] = 0
	return calendar.time
}
