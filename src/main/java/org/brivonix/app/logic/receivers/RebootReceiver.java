package org.brivonix.app.logic.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.brivonix.app.logic.datalayers.business_logic_layer.AppointmentService;
import org.brivonix.app.logic.datalayers.business_logic_layer.NotificationService;

/**
 * A class to receive the device boot notification.
 */
public class RebootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // get appointments from database and add new notifications for all
        try (AppointmentService appointmentService = new AppointmentService(context)) {
            // getAll is read while the service is open. The try block closes the service after the
            // notifications are updated.
            new NotificationService(context).updateNotificationsFor(appointmentService.getAll());
        }
    }
}
