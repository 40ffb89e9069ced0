/*
 * Models a calendar appointment stored as a Realm object, with title, location, time range,
 * all-day flag, repeat rule, color and reminders, plus a remote id kept in its metadata. A missing
 * end date is derived from the start, and the repeat rule's iterator supplies the next occurrence
 * from now or every occurrence within a month. Those dates feed a localized summary string whose
 * template depends on location, repetition and all-day span.
 */
package org.brivonix.app.logic.models

import android.content.Context
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.ArrayList
import java.util.Collections
import java.util.Date
import java.util.UUID
import org.brivonix.app.R
import org.brivonix.app.logic.constants.AppointmentColor
import org.brivonix.app.util.CalendarHelper
import org.brivonix.app.util.DateFormatter

open class Appointment : RealmObject, Model {

    @PrimaryKey
    private var localId: String = UUID.randomUUID().toString()

    override fun getLocalId(): String = localId

    /**
     * Holds the remote id and is deleted together with the appointment in cascadeDelete.
     */
    private var metaData: ModelMetaData = ModelMetaData(null)

    var reminders: RealmList<Reminder> = RealmList()
        private set

    var title: String? = null

    var location: String? = null

    var calendarReferenceId: Long? = null

    var startDate: Date? = null

    /* defaults to one hour after the start date */
    var endDate: Date? = null
        get() {
            return if (field == null) {
                // A missing end is derived as start plus 3,600,000 ms (one hour), so a start at
                // 10:00 with no end reads as ending at 11:00. If the start is also null, so is
                // the end.
                startDate?.let { Date(it.time + 3600000) }
            } else {
                field
            }
        }

    var allDay: Boolean = false

    var module: Module? = null

    var calendarId: String? = null

    /**
     * Stores the enum constant's name; the color getter maps it back with valueOf, which throws
     * IllegalArgumentException for a name that is not an AppointmentColor constant.
     */
    private var colorString: String? = null

    /* color and colorUpdatedDate */
    var color: AppointmentColor?
        get() = colorString?.let { AppointmentColor.valueOf(it) }
        set(color) {
            // Any assignment, including null, also stamps colorUpdatedDate with the current time.
            this.colorString = color?.toString()
            this.colorUpdatedDate = Date()
        }
    var colorUpdatedDate: Date? = null

    var repeatRule: RepeatRule? = null

    constructor()

    @JvmOverloads
    constructor(
        title: String?,
        calendarReferenceId: Long?,
        calendarId: String?,
        location: String? = null,
        startDate: Date? = null,
        endDate: Date? = null,
        allDay: Boolean = false,
        repeatRule: RepeatRule = RepeatRule(RepetitionFrequency.NEVER),
        color: AppointmentColor? = null
    ) {
        this.title = title
        this.location = location
        this.calendarReferenceId = calendarReferenceId
        this.startDate = startDate
        this.endDate = endDate
        this.allDay = allDay
        this.calendarId = calendarId

        // The default NEVER rule keeps repeatRule non-null, which the formatting and iterator
        // methods require through their non-null assertions.
        this.repeatRule = repeatRule
        this.color = color
        this.colorUpdatedDate = Date()
    }

    fun isHidden(): Boolean {
        // Requires module to be set; a null module throws NullPointerException here.
        return module!!.handbook.isHidden
    }


    override fun equals(other: Any?): Boolean {
        if (other !is Model) {
            return false
        }

        val otherModel = other as Model

        // Equal only when both objects report isValid, the other is an Appointment, and the local
        // ids match.
        return isValid() && otherModel.isValid() && other is Appointment
                && localId == otherModel.localId
    }

    override fun cascadeDelete() {
        // Metadata is removed first, because once deleteFromRealm runs this object's fields can no
        // longer be read.
        metaData.cascadeDelete()
        deleteFromRealm()
    }

    fun getRemoteID(): Int? {
        return metaData.remoteId
    }

    fun setRemoteID(remoteID: Int) {
        metaData.remoteId = remoteID
    }

    fun setReminders(list: List<Reminder>) {
        // Replaces the contents in place rather than swapping the list, since the reminders setter
        // is private.
        this.reminders.clear()
        this.reminders.addAll(list)
    }


    @JvmOverloads
    fun toString(context: Context, useUpcomingDate: Boolean = false): String {
        // With a location, the time string becomes the second argument of the summary template;
        // otherwise it is returned alone.
        return if (!this.location.isNullOrEmpty()) {
            context.getString(
                    R.string.appointment_adaption_summary,
                    this.location,
                    getAppointmentTimeString(context, useUpcomingDate)
            )
        } else {
            getAppointmentTimeString(context, useUpcomingDate)
        }

    }

    val upcomingStartDate: Date?
        get() {
            // Occurrences are advanced to the current time; if the iterator yields nothing, the
            // stored startDate is returned instead.
            val iterator = this.getUpcomingStartDateIterator(Date())
            return if (iterator.hasNext()) {
                iterator.next()
            } else {
                this.startDate
            }
        }

    fun getUpcomingStartDateIterator(advanceToDate: Date): Iterator<Date> {
        return if (startDate != null) {
            // Throws if repeatRule is null, as it is after the no-argument constructor until it is
            // assigned.
            repeatRule!!.getUpcomingDateIterator(startDate!!, advanceToDate)
        } else {
            Collections.emptyIterator()
        }
    }

    val upcomingEndDate: Date?
        get() {
            // End occurrences are iterated independently from the end date, falling back to
            // endDate (which may itself be derived) when none is found.
            val iterator = this.getUpcomingEndDateIterator(Date())
            return if (iterator.hasNext()) {
                iterator.next()
            } else {
                this.endDate
            }
        }

    /**
     * Returns an empty iterator when no end date is available
     */
    private fun getUpcomingEndDateIterator(advanceToDate: Date): Iterator<Date> {
        // Reading endDate goes through its getter, so a missing end already comes back as start
        // plus one hour. With no start as well, it comes back null.
        return if (endDate != null) {
            repeatRule!!.getUpcomingDateIterator(endDate!!, advanceToDate)
        } else {
            Collections.emptyIterator()
        }
    }

    private fun getAppointmentTimeString(context: Context, useUpcomingDate: Boolean): String {
        var startDate = this.startDate
        var endDate = this.endDate

        if (useUpcomingDate) {
            // The start is advanced from the current time, and the end keeps its distance from it.
            val duration = if (startDate != null && endDate != null) endDate.time - startDate.time else null
            startDate = this.upcomingStartDate
            endDate = if (duration != null && startDate != null) Date(startDate.time + duration) else this.upcomingEndDate
        }

        // Weekday and month-and-day always come from the start, even when the end falls on another
        // day.
        val weekday = DateFormatter.getWeekdayForDate(context, startDate)
        val monthAndDay = DateFormatter.getMonthAndDayForDate(context, startDate)
        var startTime: String?
        var endTime: String?

        if (allDay) {
            // All-day appointments show dates in place of clock times.
            startTime = DateFormatter.getMonthAndDayForDate(context, startDate)
            endTime = DateFormatter.getMonthAndDayForDate(context, endDate)
        } else {
            startTime = DateFormatter.getShortStringForTime(context, startDate)
            endTime = DateFormatter.getShortStringForTime(context, endDate)
        }

        // Repeating appointments use the same three layouts as one-off ones, with the repetition
        // text added last. All-day on a single day shows only the date, all-day across days shows
        // start and end dates, and timed appointments show the date plus start and end times.
        return if (repeatRule!!.isRepeating) {
            val repetitionString = repeatRule!!.toString(context.resources)
            if (allDay) {
                if (CalendarHelper.areDatesOnSameDay(startDate, endDate)) {
                    context.getString(
                            R.string.appointment_adaption_date_only_repetition_time,
                            weekday,
                            monthAndDay,
                        repetitionString
                    )
                } else {
                    context.getString(
                            R.string.appointment_adaption_start_end_repetition_time,
                            weekday,
                            startTime,
                            endTime,
                        repetitionString
                    )
                }
            } else {
                context.getString(
                        R.string.appointment_adaption_date_start_end_repetition_time,
                        weekday,
                        monthAndDay,
                        startTime,
                        endTime,
                    repetitionString
                )
            }
        } else {
            if (allDay) {
                if (CalendarHelper.areDatesOnSameDay(startDate, endDate)) {
                    context.getString(
                            R.string.appointment_adaption_date_only,
                            weekday,
                            monthAndDay
                    )
                } else {
                    context.getString(
                            R.string.appointment_adaption_start_end,
                            weekday,
                            startTime,
                            endTime
                    )
                }
            } else {
                context.getString(
                        R.string.appointment_adaption_start_end_time,
                        weekday,
                        monthAndDay,
                        startTime,
                        endTime
                )
            }
        }
    }

    /**
     * Utility function that handles the computation of repeating events
     *
     * @param year
     * @param month
     * @return all instances of the repeating event during specified month
     */
    fun getRepeatingEventInstancesInMonth(year: Int, month: Int): List<Date> {
        val instances = ArrayList<Date>()

        // Both bounds come from CalendarHelper, and the month numbering follows its convention.
        val firstDateOfMonth = CalendarHelper.getFirstDateOfMonth(year, month)
        val lastDateOfMonth = CalendarHelper.getLastDateOfMonth(year, month)

        // The iterator starts at the first of the month, so earlier occurrences are skipped.
        val upcomingIterator = getUpcomingStartDateIterator(firstDateOfMonth)
        while (upcomingIterator.hasNext()) {
            val currentDate = upcomingIterator.next()
            // Collection stops at the first date after lastDateOfMonth. For a weekly rule starting
            // on a Monday, a 30-day month beginning on a Wednesday yields its four or five
            // Mondays.
            if (currentDate.after(lastDateOfMonth)) {
                break
            }
            instances.add(currentDate)
        }

        return instances
    }

}
