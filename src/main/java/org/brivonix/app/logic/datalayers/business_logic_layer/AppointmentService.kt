/*
 * Keeps appointments in step across the local database, the device's system calendar, a network
 * service and notifications. Create, update and delete change the local record through copyToDB
 * and executeTransaction, mirror the change to the system calendar and the remote service, and
 * then schedule or cancel notifications. Remote results arrive on callbacks that are only logged,
 * except in deleteRemote, which reposts the caller's callback to the main thread through the
 * shared handler. The existence check and the sync run against the system calendar for a given
 * list of appointments or for all of them.
 */
package org.brivonix.app.logic.datalayers.business_logic_layer

import android.content.Context
import android.os.Handler
import android.util.Log

import java.util.Date

import org.brivonix.app.logic.constants.AppointmentColor
import org.brivonix.app.logic.constants.ErrorType
import org.brivonix.app.logic.datalayers.data_access_layer.AppointmentAccessService
import org.brivonix.app.logic.datalayers.data_access_layer.DataAccessService
import org.brivonix.app.logic.datalayers.network_layer.services.AppointmentNLService
import org.brivonix.app.logic.models.Appointment
import org.brivonix.app.logic.models.Model
import org.brivonix.app.logic.models.Module
import org.brivonix.app.logic.models.Reminder
import org.brivonix.app.logic.models.RepeatRule
import org.brivonix.app.logic.models.calendar_models.EventCalendar

class AppointmentService @JvmOverloads constructor(
		private val context: Context,
		private val systemCalendarService: SystemCalendarService = SystemCalendarService(context)
) : BLLService() {
	private val appointmentAccessService: AppointmentAccessService
	private val appointmentNLService: AppointmentNLService
	private val notificationService: NotificationService
	/**
	 * Bound to the main looper in init, so the callbacks posted in deleteRemote run on the main
	 * thread whatever thread delivers the network result.
	 */
	private val handler: Handler

	fun getAll(): List<Appointment> {
		return appointmentAccessService.getAll()
	}

	fun create(
			calendarId: String?, title: String, location: String?, startDate: Date, endDate: Date, allDay: Boolean, moduleLocalId: String,
			reminders: List<Reminder>, repeatRule: RepeatRule, color: AppointmentColor?
	): Appointment {
		// The appointment is stored before the system event is created, so the calendar service
		// receives the database copy; the returned event id is saved on it in the transaction
		// below.
		val newAppointment = appointmentAccessService.copyToDB(Appointment(title, null, calendarId, location, startDate, endDate, allDay, repeatRule, color))

		val eventId = systemCalendarService.createCorrespondingCalendarEvent(context.contentResolver, newAppointment)

		// moduleLocalId must name an existing module, because the transaction dereferences this
		// result with !!.
		val module = fetch(moduleLocalId, Module::class.java)
		val persistedReminders = appointmentAccessService.copyToDB(reminders)
		// Linking to the module, setting the calendar reference and attaching the reminders are
		// written in one transaction; a handbook group, if the module has one, is told to refresh.
		executeTransaction { realm ->
			module!!.appointments.add(newAppointment)
			newAppointment.calendarReferenceId = eventId
			newAppointment.setReminders(persistedReminders)
			if (module.handbookGroup != null) module.handbookGroup!!.notifyDataUpdate()
		}
		// The remote call is asynchronous and its outcome is only logged, so the local appointment
		// is returned whether or not it succeeds.
		appointmentNLService.addNewAppointment(newAppointment, object : RemoteCallback {
			override fun onRemoteRequestCompleted(errorType: ErrorType?) {
				logResult(errorType)
			}
		})

		// Runs after the transaction, so notifications see the persisted reminders.
		notificationService.updateNotificationsFor(newAppointment)
		return newAppointment
	}

	/**
	 * Imports a system event into the application by creating a new local event and linking it to an existing system calendar item.
	 * @param title the title of the new event
	 * @param eventId the system calendar item
	 * @param moduleLocalId the module in which the new event should be added
	 * @return the newly created local event
	 */
	fun create(title: String, eventId: Long?, moduleLocalId: String): Appointment {
		// No system event is created here: the given eventId is passed straight into the new
		// appointment, and no reminders or notifications are set up.
		val newAppointment = appointmentAccessService.copyToDB(Appointment(title, eventId, null))
		val module = fetch(moduleLocalId, Module::class.java)
		executeTransaction { realm ->
			module!!.appointments.add(newAppointment)
			if (module.handbookGroup != null) module.handbookGroup!!.notifyDataUpdate()
		}

		appointmentNLService.addNewAppointment(newAppointment, object : RemoteCallback {
			override fun onRemoteRequestCompleted(errorType: ErrorType?) {
				logResult(errorType)
			}
		})
		return newAppointment
	}

	fun fetchAllSystemCalendars(): List<EventCalendar>? {
		return systemCalendarService.allSystemCalendars
	}

	fun checkAllAppointmentsExistenceInCalendar() {
		checkAppointmentsExistenceInCalendar(getAll())
	}

	fun checkAppointmentsExistenceInCalendar(appointments: List<Appointment>) {
		// The event cursor is fetched once and reused for every appointment; if it is null, the
		// method logs and deletes nothing.
		val cursor = systemCalendarService.allEvents
		if (cursor == null) {
			Log.e(LOG_TAG, "Could not fetch events.")
			return
		}

		for (appointment in appointments) {
			//ask the system calendar service whether the calendar item still exists, if not delete the appointment
			if (!systemCalendarService.isCorrespondingCalendarEventExisting(appointment, cursor)) {
				// Each missing appointment is deleted in its own transaction; an empty list does
				// nothing.
				executeTransaction { appointment.deleteFromRealm() }
			}
		}
	}

	/**
	 * Syncs all existing appointments with their corresponding system calendar events.
	 */
	fun updateAllAppointmentsWithSystem() {
		updateAppointmentsWithSystem(getAll())
	}

	fun updateAppointmentsWithSystem(appointments: List<Appointment>) {
		for (appointment in appointments) {
			systemCalendarService.syncAppointmentWithCorrespondingCalendarEvent(appointment)
		}
	}

	fun updateAppointment(
			appointment: Appointment, title: String, location: String?, startDate: Date, endDate: Date, allDay: Boolean, calendarReferenceId: Long?, calendarId: String?,
			reminders: List<Reminder>, repeatRule: RepeatRule, color: AppointmentColor?
	) {
		// Old notifications are cancelled before any field changes, and new ones are scheduled
		// from the updated values at the end.
		notificationService.cancelNotificationsFor(appointment)
		// Reminders and repeat rule are copied into the database outside the transaction, then
		// attached to the appointment inside it.
		val persistedReminders = appointmentAccessService.copyToDB(reminders)
		val persistedRepeatRule = appointmentAccessService.copyToDB(repeatRule)

		executeTransaction { realm ->
			appointment.title = title
			appointment.location = location
			appointment.startDate = startDate
			appointment.endDate = endDate
			appointment.repeatRule = persistedRepeatRule
			appointment.allDay = allDay
			appointment.calendarReferenceId = calendarReferenceId
			appointment.calendarId = calendarId
			appointment.setReminders(persistedReminders)
			appointment.color = color

			val module = appointment.module
			module?.handbookGroup?.notifyDataUpdate()
		}

		appointmentNLService.updateAppointment(appointment, object : RemoteCallback {
			override fun onRemoteRequestCompleted(errorType: ErrorType?) {
				if (errorType != null) Log.e(LOG_TAG, "Failed updating appointment: " + errorType)
			}
		})
		// Runs after the local transaction, so the calendar event gets the new values; it does not
		// wait for the remote update.
		systemCalendarService.updateCorrespondingCalendarEvent(appointment)

		notificationService.updateNotificationsFor(appointment)
	}

	fun delete(appointment: Appointment, deleteSystemCalendarEvent: Boolean) {
		notificationService.cancelNotificationsFor(appointment)
		// The remote delete is started with no caller callback while the appointment still exists
		// locally.
		deleteRemote(appointment, null)

		if (deleteSystemCalendarEvent) {
			systemCalendarService.deleteCorrespondingCalendarEvent(appointment)
		}

		executeTransaction {
			val module = appointment.module
			val handbook = module?.handbook
			val handbookGroup = handbook?.handbookGroup
			handbookGroup?.notifyDataUpdate()
			// Deletion comes last because the module chain is read from the appointment first.
			appointment.deleteFromRealm()
		}
	}

	/**
	 * checks whether there is a mutable calendar given its id
	 */
	fun isAppointmentLinkedToMutableCalendar(calendarId: String): Boolean {
		val systemCalendarList = fetchAllSystemCalendars()
		if (systemCalendarList != null) {
			for (calendar in systemCalendarList) {
				// Ids are compared as strings, so a calendar with id 3 matches "3". The first
				// matching calendar with write permission gives true; a null or empty list gives
				// false.
				if (calendar.id.toString() == calendarId && calendar.hasWritePermission()) {
					return true
				}
			}
		}
		return false
	}

	override fun getAccessService(): DataAccessService = appointmentAccessService

	override fun getLogTag(): String = LOG_TAG

	override fun deleteRemote(model: Model, remoteCallback: RemoteCallback?) {
		// The model must be an Appointment, or the cast throws. A remote error is logged, and the
		// caller's callback, if any, is then posted to the main thread.
		appointmentNLService.deleteAppointment(model as Appointment, true, object : RemoteCallback {
			override fun onRemoteRequestCompleted(errorType: ErrorType?) {
				if (errorType != null) Log.e(LOG_TAG, errorType.name)
				handler.post { remoteCallback?.onRemoteRequestCompleted(errorType) }
			}
		})
	}

	init {
		this.appointmentAccessService = AppointmentAccessService()
		this.appointmentNLService = AppointmentNLService(this.context)
		this.notificationService = NotificationService(this.context)
		this.handler = Handler(this.context.mainLooper)

		// Registers the access service with the base class's closables.
		addClosables(appointmentAccessService)
	}

	companion object {
		private val LOG_TAG = AppointmentService::class.java.simpleName
	}
}
