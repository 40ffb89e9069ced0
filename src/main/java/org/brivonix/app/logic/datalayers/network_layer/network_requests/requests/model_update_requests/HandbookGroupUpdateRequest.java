/*
 * Persists a queued handbook group change as a Realm object and replays it against the server
 * through HandbookGroupNLService. The queue calls execute, which dispatches on the stored
 * updateRequestType code; only code 1 (update) sends anything, while codes 0 (create) and 2
 * (delete) throw UnsupportedOperationException. An update reloads the group by id through
 * QueueAccessService, passes it to the network service, and converts the returned error type into
 * a NetworkRequestResult through Request.processRequestResponse. That result goes to the queue
 * callback, and the RemoteCallback held on the instance is passed along to the shared evaluation.
 */
package org.brivonix.app.logic.datalayers.network_layer.network_requests.requests.model_update_requests;

import android.content.Context;
import android.util.Log;

import io.realm.HandbookGroupUpdateRequestRealmProxyInterface;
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
import org.brivonix.app.logic.datalayers.network_layer.services.HandbookGroupNLService;
import org.brivonix.app.logic.models.HandbookGroup;

public class HandbookGroupUpdateRequest extends RealmObject implements Executable, UpdateRequestExecutable,
        HandbookGroupUpdateRequestRealmProxyInterface {

    private static final String LOG_TAG = "HandbookGUpdateRequest";

    /**
     * Random UUID assigned by the three-argument constructor; the Realm primary key of this queued
     * entry, distinct from the handbook group's id.
     */
    @PrimaryKey
    private String localId; //uuid
    /**
     * Only the id is kept, so the group's current data is read from the database when the request
     * executes.
     */
    private String handbookGroupId;
    /**
     * Action code: 0 create, 1 update, 2 delete, 3 invalid, matching getTypeDescription.
     */
    private int updateRequestType;
    @Ignore
    private RemoteCallback callback;

    // Empty constructor required for Realm
    public HandbookGroupUpdateRequest() {
        // Realm's proxy subclass must have its object context injected; a plain instance skips the
        // cast.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Create a new handbook group QueueAction object with the specified operation type and HandbookGroup object
     *
     * @param updateRequestType Type of change being requested
     * @param handbookGroupId ID of the local handbook group object that will be uploaded to the server
     */
    public HandbookGroupUpdateRequest(int updateRequestType, String handbookGroupId, RemoteCallback callback) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Each instance gets a new UUID, so repeated requests for one group are stored as separate
        // entries.
        this.realmSet$localId(UUID.randomUUID().toString());
        this.realmSet$updateRequestType(updateRequestType);
        this.realmSet$handbookGroupId(handbookGroupId);
        this.callback = callback;
    }

    /**
     * Returns a description of the type of change that is represented by this retry object
     * @return Description as String
     */
    public String getTypeDescription(){
        // Unknown codes return the bare prefix, e.g. 5 yields "HandbookGUpdateRequest".
        switch (this.realmGet$updateRequestType()) {
            case 0: return "HandbookGUpdateRequest: CREATE";
            case 1: return "HandbookGUpdateRequest: UPDATE";
            case 2: return "HandbookGUpdateRequest: DELETE";
            case 3: return "HandbookGUpdateRequest: INVALID";
            default: return "HandbookGUpdateRequest";
        }
    }

    public String getLocalId() {
        return realmGet$localId();
    }

    @Override
    public void execute(Context context, Request.NetworkRequestCallback callback) {
        // Codes 0 and 2 reach methods that throw; any other value besides 1, including 3, matches
        // no case and leaves the queue callback uncalled.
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

    private HandbookGroup fetchObject() {
        // Try-with-resources closes the access service after the lookup; a null result is turned
        // into Failure by updateModelObject.
        try (QueueAccessService queueAccessService = new QueueAccessService())
        {
            return queueAccessService.fetch(realmGet$handbookGroupId(), HandbookGroup.class);
        }
    }

    /**
     * Creating handbook groups through an update request is not supported
     * @param context Context for the NL-Services
     * @param callback Callback informing the Request queue that the execution is completed
     */
    @Override
    public void createModelObject(Context context, Request.NetworkRequestCallback callback) {
        // Reached by execute for code 0; the exception propagates to the queue caller with no
        // callback invoked.
        throw new UnsupportedOperationException("Can not execute create HandbookGroup Request");
    }

    @Override
    public void updateModelObject(Context context, Request.NetworkRequestCallback callback) {
        HandbookGroup handbookGroup = fetchObject();
        if (handbookGroup == null) {
            Log.e(LOG_TAG, "Could not fetch HandbookGroup object for update request to server");
            callback.onRequestExecuted(NetworkRequestResult.Failure);
            return;
        }
        // The handbook group object itself, not its id, is handed to the network service.
        HandbookGroupNLService handbookGroupsNLService = new HandbookGroupNLService(context);
        // The service reports only an error type, so null is passed as the response and the result
        // depends on errorType alone.
        handbookGroupsNLService.updateHandbookGroup(
                handbookGroup,
                false,
                errorType -> callback.onRequestExecuted(processRequestResponse(null, errorType)));
    }

    @Override
    public void deleteModelObject(Context context, Request.NetworkRequestCallback callback) {
        // Reached by execute for code 2; like create, it throws before any callback runs.
        throw new UnsupportedOperationException("Can not execute delete HandbookGroup Request");
    }

    @Override
    public NetworkRequestResult processRequestResponse(Response response, ErrorType errorType) {
        // Forwards to the shared evaluator in Request together with the RemoteCallback stored on
        // this instance.
        return Request.processRequestResponse(response, errorType, callback);
    }

    /**
     * Plain accessors required by the proxy interface; for a managed object Realm's proxy subclass
     * overrides them to read and write the database.
     */
    @Override
    public String realmGet$handbookGroupId() {
        return handbookGroupId;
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
    public void realmSet$handbookGroupId(String handbookGroupId) {
        this.handbookGroupId = handbookGroupId;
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
