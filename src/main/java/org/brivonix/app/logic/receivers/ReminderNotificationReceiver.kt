package org.brivonix.app.logic.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import org.brivonix.app.R
import org.brivonix.app.logic.datalayers.business_logic_layer.AppointmentService
import org.brivonix.app.logic.datalayers.business_logic_layer.NotificationService
import org.brivonix.app.logic.models.Appointment
import org.brivonix.app.logic.models.Reminder

/**
 * Receives reminder notification broadcasts. It looks up the referenced appointment and reminder
 * and then shows a system notification for them.
 */
class ReminderNotificationReceiver : BroadcastReceiver() {
    companion object {
        /* Tag for logging */
        private var TAG: String = "ReminderNotificationRec"
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Broadcasts with any other action are dropped, so this receiver only acts on the
        // notification action defined in the string resources.
        if(intent.action != context.getString(R.string.broadcast_key_notifications))
            return

        // `use` closes the service when the block ends, including on the early returns below,
        // because they leave onReceive through the block.
        AppointmentService(context).use {

            // Fetch appointment and reminder
            val app = it.fetch(intent.getStringExtra(NotificationService.EXTRA_APPOINTMENT_ID), Appointment::class.java)
            val rem = it.fetch(intent.getStringExtra(NotificationService.EXTRA_REMINDER_ID), Reminder::class.java)
            // Both records must exist. The appointment is checked first, so a missing appointment
            // is logged even when the reminder is also missing. In either case no notification is
            // shown.
            when{

                // No appointment found, return
                app == null -> {
                    Log.e(TAG, "Could not find appointment for alarm with notification")
                    return
                }

                // No reminder found, return
                rem == null -> {
                    Log.e(TAG, "Could not find reminder for alarm with notification")
                    return
                }
                // display notification
                else ->
                    NotificationService(context).showNotification(app, rem)
            }
        }
    }
}
