/*
 * Writes an appointment's calendar reference ID into a JSON object, plus its colour as a hex
 * string when a colour is set.
 */
package org.brivonix.app.logic.datalayers.network_layer.data_mapping.serializing;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.brivonix.app.R;
import org.brivonix.app.logic.constants.ErrorType;
import org.brivonix.app.logic.datalayers.network_layer.data_mapping.Serializer;
import org.brivonix.app.logic.models.Appointment;
import org.brivonix.app.ui.helper.ColorHelper;

public class AppointmentSerializer implements Serializer {

    private static final String LOG_TAG = "AppointmentSerializer";
    private Context context;

    public AppointmentSerializer(Context context) {
        this.context = context;
    }

    @Override
    public JSONObject serialize(Object data) {
        // An argument that is not an Appointment throws ClassCastException, which is not caught
        // here.
        final Appointment appointment = ((Appointment) data);

        JSONObject json = new JSONObject();
        try {

            json.put(context.getString(R.string.param_key_appointment_calendar_session_id), appointment.getCalendarReferenceId());
            if (appointment.getColor() != null) {
                // The stored colour is first converted to its dark variant for this context, so
                // the hex value sent is that variant.
                final int toDarkColor = appointment.getColor().toDarkColor(context);
                json.put(context.getString(R.string.param_key_appointment_color), ColorHelper.Companion.hexStringOf(toDarkColor, false));
            }

        } catch (JSONException e) {
            // Returns null rather than a partly filled object.
            Log.e(LOG_TAG, ErrorType.SerializationFailed.toString(), e);
            return null;
        }

        return json;
    }

}
