/*
 * Sends appointment create, update and delete calls to the backend and reports each outcome
 * through a RemoteCallback as an ErrorType, where null means success. Each public method first
 * checks the remote ids of the module, its handbook and the handbook group; update and delete also
 * need the appointment's own remote id. It then fills a relative URL from a string resource,
 * starting with the current user id, and calls the inherited API client. A create response is
 * checked for backend errors and then parsed into the locally stored appointment, found by its
 * local id, so the server's data reaches the local copy. Delete responses are checked by status
 * code only, and update hands the client's error type straight through.
 */
package org.brivonix.app.logic.datalayers.network_layer.services;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.brivonix.app.R;
import org.brivonix.app.logic.constants.ErrorType;
import org.brivonix.app.logic.datalayers.business_logic_layer.RemoteCallback;
import org.brivonix.app.logic.datalayers.data_access_layer.UserAccessService;
import org.brivonix.app.logic.datalayers.network_layer.data_mapping.deserializing.AppointmentDeserializer;
import org.brivonix.app.logic.datalayers.network_layer.data_mapping.serializing.AppointmentSerializer;
import org.brivonix.app.logic.models.Appointment;

public class AppointmentNLService extends GeneralNLService{

    private static final String LOG_TAG = "AppointNLService";

    /**
     * Kept for resource lookups, the user id and the deserializer's local update after a create.
     */
    private Context context;

    private AppointmentSerializer appointmentSerializer;
    private AppointmentDeserializer appointmentDeserializer;

    public AppointmentNLService(Context context) {
        super(context);

        this.context = context;
        this.appointmentSerializer = new AppointmentSerializer(context);
        this.appointmentDeserializer = new AppointmentDeserializer();
    }

    /**
     * Add a new Appointment to the online database.
     *
     * @param appointment The appointment including all appointment information
     */

    public void addNewAppointment(Appointment appointment, RemoteCallback onRemoteRequestCompleted) {

        //Guard clause for developer
        if(appointment.getModule().getRemoteID() == null ||
           appointment.getModule().getHandbook().getRemoteID() == null ||
           appointment.getModule().getHandbook().getHandbookGroup().getRemoteId() == null)
        {
            // A missing remote id ends the call with IDNil before anything is serialized or sent.
            onRemoteRequestCompleted.onRemoteRequestCompleted(ErrorType.IDNil);
            return;
        }

        //serialize the object
        JSONObject data = this.appointmentSerializer.serialize(appointment);
        // A null from the serializer means no request is sent and SerializationFailed is reported.
        if(data == null)
        {
            onRemoteRequestCompleted.onRemoteRequestCompleted(ErrorType.SerializationFailed);
            return;
        }

        // The user id is the first placeholder of the URL resource, followed by group, handbook
        // and module remote ids.
        String userId = UserAccessService.INSTANCE.getUserID(context);         //Hole user_id
        String relURL = context.getString(R.string.user_appointments_relative_address,
                                                        userId,
                                                        appointment.getModule().getHandbook().getHandbookGroup().getRemoteId(),
                                                        appointment.getModule().getHandbook().getRemoteID(),
                                                        appointment.getModule().getRemoteID());  //Build endpoint
        // The local id is captured here, and the response lambda uses it to find the local
        // appointment when the server answers.
        String localObjId = appointment.getLocalId();

        //Send new appointment to backend.
        this.getApiClient().post
        (
            relURL,
            data,
            false,
            true,
            (response, errorType) -> evaluateCreateResponse(response, localObjId, errorType, onRemoteRequestCompleted)
        );
    }


    /**
     * Delete an Appointment from the online database
     *
     * @param appointment The appointment including all Appointment information
     */
    public void deleteAppointment(Appointment appointment, boolean appliesToAllFutureChanges, RemoteCallback onRemoteRequestCompleted) {

        //Guard clause for developer
        if(appointment.getModule().getRemoteID() == null ||
           appointment.getModule().getHandbook().getRemoteID() == null ||
           appointment.getModule().getHandbook().getHandbookGroup().getRemoteId() == null ||
           appointment.getRemoteID() == null)
        {
            onRemoteRequestCompleted.onRemoteRequestCompleted(ErrorType.IDNil);
            return;
        }

        String userId = UserAccessService.INSTANCE.getUserID(context);         //Hole user_id
        // Uses the single-appointment address, which ends with the appointment's remote id, unlike
        // the collection address used for create.
        String relURL = context.getString(R.string.user_appointment_relative_address,
                                                        userId,
                                                        appointment.getModule().getHandbook().getHandbookGroup().getRemoteId(),
                                                        appointment.getModule().getHandbook().getRemoteID(),
                                                        appointment.getModule().getRemoteID(),
                                                        appointment.getRemoteID());  //Build endpoint

        // appliesToAllFutureChanges is passed unchanged as the client's second argument.
        this.getApiClient().delete
        (
            relURL,
            appliesToAllFutureChanges,
            true,
             //evaluate the error code
            (response, errorType) -> evaluateDeleteResponse(response, errorType, onRemoteRequestCompleted)
        );
    }

    /**
     * Updates a appointment
     *
     * @param appointment including up to date appointment information
     */
    public void updateAppointment(Appointment appointment, RemoteCallback onRemoteRequestCompleted) {

        //Guard clause for developer
        if(appointment.getModule().getRemoteID() == null ||
           appointment.getModule().getHandbook().getRemoteID() == null ||
           appointment.getModule().getHandbook().getHandbookGroup().getRemoteId() == null ||
           appointment.getRemoteID() == null)
        {
            onRemoteRequestCompleted.onRemoteRequestCompleted(ErrorType.IDNil);
            return;
        }

        //serialize the object
        JSONObject data = this.appointmentSerializer.serialize(appointment);
        if(data == null)
        {
            onRemoteRequestCompleted.onRemoteRequestCompleted(ErrorType.SerializationFailed);
            return;
        }

        String userId = UserAccessService.INSTANCE.getUserID(context);         //Hole user_id
        // Same single-appointment address as delete, so an update targets an appointment that
        // already has a remote id.
        String relURL = context.getString(R.string.user_appointment_relative_address,
                                                        userId,
                                                        appointment.getModule().getHandbook().getHandbookGroup().getRemoteId(),
                                                        appointment.getModule().getHandbook().getRemoteID(),
                                                        appointment.getModule().getRemoteID(),
                                                        appointment.getRemoteID());  //Build endpoint

        // The response is not inspected: the client's error type, null on success, goes straight
        // to the caller, and no body is parsed back into the local object.
        this.getApiClient().put
        (
            relURL,
            data,
            false,
            true,
            (response, errorType) -> onRemoteRequestCompleted.onRemoteRequestCompleted(errorType)
        );
    }





    /**
     * Checks run in a fixed order: a transport-level error first, then a backend error mapped from
     * the response, then the body is parsed. A later step runs only if the earlier ones found no
     * error.
     */
    private void evaluateCreateResponse(Response response, String appointmentLocalID, ErrorType requestErrorType, RemoteCallback callback){
        try {

            //Request failed on a high level
            if (requestErrorType != null) {
                callback.onRemoteRequestCompleted(requestErrorType);
                return;
            }

            //Request failed on Backend.
            ErrorType errorType = this.mapResponseWithDataToErrorType(response);
            if (errorType != null) {
                callback.onRemoteRequestCompleted(errorType);
                return;
            }

            //Update Appointment
            JSONObject deserializedJSON = new JSONObject(response.body().string());
            // A false result from updateFromJSON, meaning the local appointment could not be
            // updated from the JSON, is reported as DeserializationFailed.
            if(!this.appointmentDeserializer.updateFromJSON(appointmentLocalID, this.context, deserializedJSON)){
                callback.onRemoteRequestCompleted(ErrorType.DeserializationFailed);
                return;
            }

            //Creation succeeded
            callback.onRemoteRequestCompleted(null);
        } catch (IOException | JSONException e) {
            // Read errors and malformed JSON are both logged and reported the same way, so the
            // caller sees DeserializationFailed for either.
            Log.e(LOG_TAG, e.toString(), e);
            callback.onRemoteRequestCompleted(ErrorType.DeserializationFailed);
        }
    }

    private void evaluateDeleteResponse(Response response, ErrorType requestErrorType, RemoteCallback callback){

        //Request failed on a high level
        if (requestErrorType != null){
            callback.onRemoteRequestCompleted(requestErrorType);
            return;
        }

        //Request failed on Backend.
        ErrorType errorType = this.mapResponseWithoutDataToError(response.code());
        if (errorType != null){
            callback.onRemoteRequestCompleted(errorType);
            return;
        }

        //Deletion succeeded
        callback.onRemoteRequestCompleted(null);
    }
}
