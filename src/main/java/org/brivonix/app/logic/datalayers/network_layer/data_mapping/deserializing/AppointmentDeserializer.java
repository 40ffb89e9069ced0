/*
 * Maps server appointment JSON onto locally stored appointments. deserialize finds the stored
 * appointment by its remote id, or stores a new empty one. It then hands the local id to
 * updateFromJSON, which writes color, remote id and calendar reference inside a transaction. Each
 * method opens and closes its own access service.
 */
package org.brivonix.app.logic.datalayers.network_layer.data_mapping.deserializing;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.brivonix.app.R;
import org.brivonix.app.logic.constants.AppointmentColor;
import org.brivonix.app.logic.datalayers.data_access_layer.AppointmentAccessService;
import org.brivonix.app.logic.datalayers.network_layer.data_mapping.Deserializer;
import org.brivonix.app.logic.models.Appointment;
import org.brivonix.app.util.Formatter;

public class AppointmentDeserializer extends Deserializer {
    private static final String LOG_TAG = "AppointmentDeserializer";
    /**
     * Sentinel for a missing or unreadable color, so a server value of -1 is also treated as no
     * color.
     */
    private static final int INT_NOT_FOUND = -1;

    @Override
    public Object deserialize(Context context, JSONObject jsonData) {
        Appointment appointment;
        String appointmentId;
        try (AppointmentAccessService accessService = new AppointmentAccessService()) {
            int appointmentRemoteID = jsonData.getInt(context.getString(R.string.param_key_appointment_id));

            // Reusing the stored appointment keeps repeated syncs from creating several
            // appointments for one remote id.
            appointment = accessService.getWithRemoteID(appointmentRemoteID);
            if (appointment == null) {
                appointment = new Appointment(null, null, null);
                // The stored copy returned by copyToDB is kept, because its local id is what
                // updateFromJSON fetches by.
                appointment = accessService.copyToDB(appointment);
            }
            appointmentId = appointment.getLocalId();
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString(), e);
            return null;
        }

        // Runs after the try block, so the service above is already closed. The result is ignored,
        // so if the update fails the appointment is still returned without its server fields.
        updateFromJSON(appointmentId, context, jsonData);
        return appointment;
    }

    public boolean updateFromJSON( String appointmentId, Context context, JSONObject jsonData) {
        try (AppointmentAccessService accessService = new AppointmentAccessService()) {

            Appointment appointment = accessService.fetch(appointmentId, Appointment.class);
            if (appointment != null) {
                accessService.beginTransaction();
                // Color is optional: a missing key leaves the stored color unchanged.
                int color = parseInt(jsonData, context.getString(R.string.param_key_appointment_color), INT_NOT_FOUND);
                if (color != INT_NOT_FOUND) {
                    appointment.setColor(AppointmentColor.Companion.fromDarkColor(context, color));
                }
                // Unlike color, these two keys are required: if either is missing the call throws,
                // and the method logs and returns false without reaching commitTransaction.
                appointment.setRemoteID(jsonData.getInt(context.getString(R.string.param_key_appointment_id)));
                appointment.setCalendarReferenceId(Formatter.parseLong(jsonData.getString(context.getString(R.string.param_key_appointment_calendar_session_id))));
                accessService.commitTransaction();
                return true;
            }
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString(), e);
        }
        return false;
    }
}
