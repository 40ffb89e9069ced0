/*
 * Persists a queued grade create or update as a Realm object and replays it against the server
 * through GradeNLService. The queue calls execute, which picks an action from the stored
 * updateRequestType code. The action reloads the grade by its id through QueueAccessService, hands
 * it to the network service, and turns the reported error type into a NetworkRequestResult through
 * the shared Request.processRequestResponse. That result goes back to the queue callback, while
 * the RemoteCallback kept on the instance is passed along to the shared evaluation. Type code 2
 * (delete) throws instead of sending anything.
 */
package org.brivonix.app.logic.datalayers.network_layer.network_requests.requests.model_update_requests;

import android.content.Context;
import android.util.Log;

import io.realm.GradeUpdateRequestRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.util.UUID;

import okhttp3.Response;

import org.brivonix.app.logic.constants.ErrorType;
import org.brivonix.app.logic.constants.NetworkRequestResult;
import org.brivonix.app.logic.datalayers.business_logic_layer.RemoteCallback;
import org.brivonix.app.logic.datalayers.data_access_layer.QueueAccessService;
import org.brivonix.app.logic.datalayers.network_layer.network_requests.requests.Request;
import org.brivonix.app.logic.datalayers.network_layer.network_requests.requests.interfaces.Executable;
import org.brivonix.app.logic.datalayers.network_layer.network_requests.requests.interfaces.UpdateRequestExecutable;
import org.brivonix.app.logic.datalayers.network_layer.services.GradeNLService;
import org.brivonix.app.logic.models.Grade;

/**
 * Update-Request object for queueing Grade create or update request.
 * Delete requests are not supported and throw an UnsupportedOperationException.
 */
public class GradeUpdateRequest extends RealmObject implements Executable, UpdateRequestExecutable,
        GradeUpdateRequestRealmProxyInterface {

    /**
     * Random UUID set by the three-argument constructor; the Realm primary key of this queued
     * entry, separate from the grade's own id.
     */
    @PrimaryKey
    private String localId; //uuid
    /**
     * Only the id is stored, so the grade's state is read from the database when the request runs,
     * not when it is queued.
     */
    private String gradeId;
    /**
     * Action code: 0 create, 1 update, 2 delete, 3 invalid, as read by getTypeDescription and
     * execute.
     */
    private int updateRequestType;
    @Ignore
    private RemoteCallback callback;

    private static final String LOG_TAG = "GradeUpdateRequest";

    // Empty constructor required for Realm
    public GradeUpdateRequest() {
        // Realm's proxy subclass needs its object context injected before use; a plain instance
        // skips this.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Create a new Grade QueueAction object with the specified operation type and Grade object
     *
     * @param gradeId ID of the local grade object that will be uploaded to the server
     */
    public GradeUpdateRequest(int updateRequestType, String gradeId, RemoteCallback callback) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // A fresh UUID per instance gives each queued request its own key, so two requests for the
        // same grade are stored as separate entries.
        this.realmSet$localId(UUID.randomUUID().toString());
        this.realmSet$updateRequestType(updateRequestType);
        this.realmSet$gradeId(gradeId);
        this.callback = callback;
    }

    //common getters

    public String getLocalId() {
        return realmGet$localId();
    }

    /**
     * Returns a description of the type of change that is represented by this retry object
     * @return Description as String
     */
    public String getTypeDescription(){
        // Codes outside 0 to 3 fall back to the bare class name, e.g. 7 yields
        // "GradeUpdateRequest".
        switch (this.realmGet$updateRequestType()) {
            case 0: return "GradeUpdateRequest: CREATE";
            case 1: return "GradeUpdateRequest: UPDATE";
            case 2: return "GradeUpdateRequest: DELETE";
            case 3: return "GradeUpdateRequest: INVALID";
            default: return "GradeUpdateRequest";
        }
    }

    public String getGradeId() {
        return realmGet$gradeId();
    }

    @Override
    public void execute(Context context, Request.NetworkRequestCallback callback) {
        // Any value other than 0, 1 or 2, including 3, matches no case, so nothing is sent and the
        // queue callback is not invoked here.
        switch (realmGet$updateRequestType()) {
            case 0:
                createModelObject(context, callback);
                break;
            case 1:
                updateModelObject(context, callback);
                break;
            case 2:
                deleteModelObject(context, callback);
                break;
        }
    }

    private Grade fetchObject() {
        // Try-with-resources closes the access service once fetch returns; a null result is
        // reported by both callers as Failure.
        try (QueueAccessService queueAccessService = new QueueAccessService())
        {
            return queueAccessService.fetch(realmGet$gradeId(), Grade.class);
        }
    }

    @Override
    public void createModelObject(Context context, Request.NetworkRequestCallback callback) {
        // The fetched grade serves as an existence check here; addNewGrade below receives the id,
        // not the object.
        Grade grade = fetchObject();
        if (grade == null) {
            Log.e(LOG_TAG, "Could not fetch grade object for create request to server");
            callback.onRequestExecuted(NetworkRequestResult.Failure);
            return;
        }
        GradeNLService gradesNLService = new GradeNLService(context);
        // The service reports only an error type, so the response argument is null and the result
        // is decided from errorType alone.
        gradesNLService.addNewGrade(
                realmGet$gradeId(),
                false, errorType -> callback.onRequestExecuted(processRequestResponse(null, errorType)));
    }

    @Override
    public void updateModelObject(Context context, Request.NetworkRequestCallback callback) {
        Grade grade = fetchObject();
        if (grade == null) {
            Log.e(LOG_TAG, "Could not fetch grade object for update request to server");
            callback.onRequestExecuted(NetworkRequestResult.Failure);
            return;
        }
        GradeNLService gradesNLService = new GradeNLService(context);
        gradesNLService.updateGrade(
                grade, false,
                errorType -> callback.onRequestExecuted(processRequestResponse(null, errorType)));
    }

    @Override
    public void deleteModelObject(Context context, Request.NetworkRequestCallback callback) {
        // Type code 2 ends here: the exception propagates out of execute to its caller and no
        // callback is invoked.
        throw new UnsupportedOperationException("Can not execute delete grade Request");
    }

    @Override
    public NetworkRequestResult processRequestResponse(Response response, ErrorType errorType) {
        // Delegates to the shared evaluator in Request, adding the RemoteCallback kept on this
        // instance.
        return Request.processRequestResponse(response, errorType, callback);
    }

    /**
     * Plain field accessors required by the proxy interface; for a managed object Realm's proxy
     * subclass overrides them to read and write the database.
     */
    @Override
    public String realmGet$gradeId() {
        return gradeId;
    }

    @Override
    public String realmGet$localId() {
        return localId;
    }

    @Override
    public int realmGet$updateRequestType() {
        return updateRequestType;
    }

    @Override
    public void realmSet$gradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    @Override
    public void realmSet$localId(String localId) {
        this.localId = localId;
    }

    @Override
    public void realmSet$updateRequestType(int updateRequestType) {
        this.updateRequestType = updateRequestType;
    }
}
