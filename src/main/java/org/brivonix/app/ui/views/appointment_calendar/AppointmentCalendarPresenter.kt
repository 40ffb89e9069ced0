/*
 * Turns Appointment models into WeekViewEvent lists for one month and chooses the first day that a
 * multi-day calendar shows. The list overload picks a color for each appointment and then combines
 * the events from the single-appointment overload. numberOfVisibleDays is set from outside, and it
 * decides whether the view starts on today or on the Monday of today's week.
 */
package org.brivonix.app.ui.views.appointment_calendar

import android.content.Context
import androidx.core.content.ContextCompat
import com.alamkanak.weekview.WeekViewEvent
import java.util.Calendar
import java.util.Date
import kotlin.math.abs
import kotlin.math.max
import org.brivonix.app.logic.models.Appointment
import org.brivonix.app.ui.helper.numberOfDaysSince
import org.brivonix.app.util.CalendarHelper
import org.brivonix.app.util.ColorHelper

class AppointmentCalendarPresenter {

    var numberOfVisibleDays = 1

    fun getEvents(appointment: Appointment, year: Int, month: Int, color: Int): List<WeekViewEvent> {
        if (appointment.startDate == null || appointment.endDate == null) {
            return emptyList()
        }

        // The length in milliseconds is taken from the first start and end dates and reused for
        // every repeat instance.
        val eventDuration = appointment.endDate!!.time - appointment.startDate!!.time

        val repeatingEventInstancesInMonth = appointment.getRepeatingEventInstancesInMonth(year, month)
        return repeatingEventInstancesInMonth.map { startDate ->
            WeekViewEvent().apply {
                name = createName(appointment)
                startTime = CalendarHelper.toCalendar(startDate)
                // The end time is clamped to at least one millisecond after the start, so a zero
                // or negative length (start 10:00:00.000, end 10:00:00.000) becomes an event
                // ending at 10:00:00.001.
                endTime = CalendarHelper.toCalendar(Date(startDate.time + max(MINIMUM_EVENT_DURATION.toLong(), eventDuration)))
                isAllDay = appointment.allDay
                location = appointment.title
                setColor(color)
                tag = appointment
            }
        }
    }

    private fun createName(appointment: Appointment): String {
        return if (appointment.location != null && appointment.location!!.isNotEmpty()) {
            appointment.module?.shortTitle + ": " + appointment.location
        } else {
            appointment.module!!.shortTitle
        }
    }

    fun getEvents(appointments: List<Appointment>, year: Int, month: Int, context: Context): List<WeekViewEvent> {
        val allEventsCollections = appointments.map { appointment ->
            val color = ColorHelper.getModuleLightColor(context, appointment.module)
            // The appointment's own color wins when it is set. Otherwise the module's light color
            // resource is resolved, although the resource id is looked up in both cases.
            val events = getEvents(appointment, year, month, appointment.color?.toBrightColor(context) ?: ContextCompat.getColor(context, color))
            events
        }

        val allEvents = mutableListOf<WeekViewEvent>()
        allEventsCollections.forEach { allEvents.addAll(it) }

        return allEvents
    }

    fun getFirstVisibleWeekStartDay(today: Date): Calendar {
        // Fewer than 5 visible days always start on today.
        if (numberOfVisibleDays < WEEK_WORK_DAY_COUNT) {
            return CalendarHelper.toCalendar(today)
        }

        val weekStartDay = getWeekStartDay(today)

        if (numberOfVisibleDays >= WEEK_DAY_COUNT) {
            return weekStartDay
        }
        val todayWeekDay = CalendarHelper.toCalendar(today)

        // For 5 or 6 visible days, the view starts on today once today is at least that many days
        // from Monday. For example, with 5 visible days and a distance of 5, it starts on today,
        // while a distance of 2 keeps Monday.
        return if (abs(todayWeekDay.time.numberOfDaysSince(weekStartDay.time)) >= numberOfVisibleDays) {
            todayWeekDay
        } else {
            weekStartDay
        }
    }

    private fun getWeekStartDay(todayDate: Date): Calendar {
        val weekStartDay = CalendarHelper.toCalendar(todayDate)
        // Keeps the time of day; the week is taken to start on Monday, so this is the Monday on
        // or before today.
        weekStartDay.firstDayOfWeek = Calendar.MONDAY
        weekStartDay.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
        return weekStartDay
    }

    companion object {

        private val MINIMUM_EVENT_DURATION = 1
        private val WEEK_DAY_COUNT = 7
        private val WEEK_WORK_DAY_COUNT = 5
    }
}
