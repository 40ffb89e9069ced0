package org.brivonix.app.logic.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.brivonix.app.logic.datalayers.business_logic_layer.AppointmentService;

/**
 * A class to receive calendar modifications.
 */
public class CalendarChangesReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // check all appointments, if they still exist
        try (AppointmentService appointmentService = new AppointmentService(context)) {
            // The service is closed by try-with-resources once the check returns or throws.
            appointmentService.checkAllAppointmentsExistenceInCalendar();
        }
    }
}
