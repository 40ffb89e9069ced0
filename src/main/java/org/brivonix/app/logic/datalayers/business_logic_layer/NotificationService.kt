package org.brivonix.app.logic.datalayers.business_logic_layer

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder

import com.annimon.stream.Stream

import java.util.Date
import java.util.concurrent.atomic.AtomicInteger

import org.brivonix.app.R
import org.brivonix.app.logic.models.Appointment
import org.brivonix.app.logic.models.Reminder
import org.brivonix.app.logic.receivers.ReminderNotificationReceiver
import org.brivonix.app.ui.activities.intro.LaunchActivity
import org.brivonix.app.ui.activities.modules.ModuleDetailActivity

class NotificationService @JvmOverloads constructor(private val context: Context,
						  private val alarmManager: AlarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager,
						  private val currentTimeFetcher: CurrentTimeFetcher = SystemCurrentTimeFetcher()) {

	companion object {
		val EXTRA_APPOINTMENT_ID = "EXTRA_APPOINTMENT_ID"
		val EXTRA_REMINDER_ID = "EXTRA_REMINDER_ID"

		/**
		 * Shared by all instances and starts at 1. It resets when the process restarts.
		 */
		private val notificationId = AtomicInteger(0)
		/**
		 * Every alarm uses this same request code, so the data Uri set in getIntent is what tells
		 * them apart.
		 */
		private var BROADCAST_INTENT_ID = 111
		private fun getNextNotificationId(): Int {
			return notificationId.incrementAndGet()
		}
	}

	fun updateNotificationsFor(appointments: List<Appointment>) {
		appointments.forEach { updateNotificationsFor(it) }

	}

	/**
	 * Update all notifications for all upcoming events of an [Appointment]
	 */
	@JvmOverloads
	fun updateNotificationsFor(appointment: Appointment,
							   advanceToDate: Date = Date(currentTimeFetcher.currentTimeMillis())) {

		val eventIterator = appointment.getUpcomingStartDateIterator(advanceToDate)

		// Schedules at most 31 upcoming events. hasNext is checked before each next, so fewer
		// events simply end the loop.
		Stream.range(0, 31)
				.filter { _ -> eventIterator.hasNext() }
				.forEach { scheduleReminders(appointment, eventIterator.next()) }
	}

	/**
	 * Cancel all notifications for all upcoming events of an [Appointment]
	 */
	@JvmOverloads
	fun cancelNotificationsFor(appointment: Appointment,
							   advanceToDate: Date = Date(currentTimeFetcher.currentTimeMillis())) {

		val eventIterator = appointment.getUpcomingStartDateIterator(advanceToDate)


		// Uses the same cap and start date as scheduling, so it rebuilds the same intents and can
		// cancel them.
		Stream.range(0, 31)
				.filter { _ -> eventIterator.hasNext() }
				.forEach { cancelReminders(appointment, eventIterator.next()) }
	}

	/**
	 * Schedule notification for each [Reminder] of an [Appointment] for an event of the [Appointment]
	 */
	private fun scheduleReminders(appointment: Appointment, date: Date) {
		Stream.of(appointment.reminders)
				.filter { reminder -> currentTimeFetcher.currentTimeMillis() < date.time - reminder.millisBefore }
				.forEach { reminder -> scheduleReminder(appointment, date, reminder) }
	}

	/**
	 * Schedule a notification for an [Reminder] of an [Appointment] for an event of the [Appointment]
	 */
	private fun scheduleReminder(appointment: Appointment, date: Date, reminder: Reminder) {
		// Example: an event at 10:00 with millisBefore 900000 triggers at 9:45.
		val triggerAtInMillis = date.time - reminder.millisBefore
		// RTC_WAKEUP uses wall-clock time and wakes the device.
		alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtInMillis, getPendingIntent(appointment, reminder, triggerAtInMillis))
	}

	/**
	 * Cancel all notifications for an event of an [Appointment]
	 */
	private fun cancelReminders(appointment: Appointment, date: Date) {
		Stream.of(appointment.reminders)
				.forEach { reminder -> cancelReminder(appointment, date, reminder) }
	}

	/**
	 * Cancel a specific notification for an event of an [Appointment]
	 */
	private fun cancelReminder(appointment: Appointment, date: Date, reminder: Reminder) {
		// Must compute the same trigger time as scheduleReminder, or the Uri differs and cancel
		// matches nothing.
		val triggerAtInMillis = date.time - reminder.millisBefore
		alarmManager.cancel(getPendingIntent(appointment, reminder, triggerAtInMillis))
	}

	private fun getPendingIntent(appointment: Appointment, reminder: Reminder, triggerAtInMillis: Long): PendingIntent {
		val pendingIntent = PendingIntent.getBroadcast(context,
				BROADCAST_INTENT_ID,
				getIntent(appointment, reminder, triggerAtInMillis),
				PendingIntent.FLAG_UPDATE_CURRENT)
		return pendingIntent
	}

	/**
	 * Get the intent that shows the notification
	 */
	fun getIntent(appointment: Appointment, reminder: Reminder, triggerAtInMillis: Long): Intent {
		// The receiver has to listen for this resource-defined action. The intent names the
		// receiver, as an implicit broadcast does not reach a receiver of the manifest.
		val intent = Intent(context.getString(R.string.broadcast_key_notifications))
				.setClass(context, ReminderNotificationReceiver::class.java)
				.putExtra(EXTRA_APPOINTMENT_ID, appointment.getLocalId())
				.putExtra(EXTRA_REMINDER_ID, reminder.localId)

		// Uri ensures that all pending intents are uniquely identified when performing equals(intent).
		// We need this to be able to cancel pending intents.
		val uri = Uri.Builder()
				.scheme(context.getString(R.string.broadcast_scheme_notifications))
				.appendPath("${reminder.localId}---$triggerAtInMillis")
				.build()

		intent.data = uri
		return intent
	}

	fun showNotification(appointment: Appointment, reminder: Reminder) {
		// No notification is shown for an appointment without a module.
		val module = appointment.module ?: return

		// A null location becomes empty and is joined to the time range with no separator.
		val occasion = appointment.location ?: ""
		val eventTimeRangeString = occasion + appointment.toString(context)
		val startsInString = context.getString(R.string.appointment_reminder_notification_message,
				appointment.title, reminder.toStartsInString(context))


		val reminderSound = Uri.parse("android.resource://" + context.packageName + context.getString(R.string.asset_sound_reminder));

		val builder = NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_notification)
				.setContentTitle(module.title)
				.setContentText(startsInString)
				.setAutoCancel(true)
				.setStyle(NotificationCompat.BigTextStyle().bigText("$startsInString\n$eventTimeRangeString"))
				.setSound(reminderSound)


		val moduleDetailIntent = Intent(context, ModuleDetailActivity::class.java).apply {
			putExtra("KEY_MODULE_LOCAL_ID", appointment.module?.localId)
			putExtra("KEY_SHOW_APPOINTMENTS", true)
		}

		val id = getNextNotificationId()

		// Create artificial back stack, make sure "landing page" activity is in the back stack
		val resultPendingIntent = TaskStackBuilder.create(context).run {
			addNextIntent(Intent(context, LaunchActivity::class.java))
			addNextIntent(moduleDetailIntent)

			getPendingIntent(id, PendingIntent.FLAG_UPDATE_CURRENT)
		}

		builder.setContentIntent(resultPendingIntent)

		val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		// Each notification gets a new id, so earlier ones stay visible.
		notificationManager.notify(id, builder.build())
	}
}
