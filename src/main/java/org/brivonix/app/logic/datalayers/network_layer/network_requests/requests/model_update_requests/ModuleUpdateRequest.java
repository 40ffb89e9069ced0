/*
 * Persists a queued module create or update as a Realm object and replays it through
 * ModuleNLService when the queue runs it. The queue calls execute, which reads the action code
 * through getUpdateRequestType and routes code 0 to create, 1 to update and 2 to delete, the last
 * of which throws. Create and update both reload the module by id through QueueAccessService, send
 * the object to the network service, and turn the reported error type into a NetworkRequestResult
 * via Request.processRequestResponse. The result is passed to the queue callback, and the
 * RemoteCallback kept on the instance, also exposed through getCallback, is handed to that shared
 * evaluation.
 */
package org.brivonix.app.logic.datalayers.network_layer.network_requests.requests.model_update_requests;

import android.content.Context;
import android.util.Log;

import io.realm.ModuleUpdateRequestRealmProxyInterface;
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
import org.brivonix.app.logic.datalayers.network_layer.services.ModuleNLService;
import org.brivonix.app.logic.models.Module;

/**
 * Update-Request object for queueing Module create or update request.
 * Delete requests are not supported and throw an UnsupportedOperationException.
 */
public class ModuleUpdateRequest extends RealmObject implements Executable, UpdateRequestExecutable,
        ModuleUpdateRequestRealmProxyInterface {

    /**
     * Random UUID assigned by the three-argument constructor; the Realm primary key for this
     * queued entry, separate from the module's id.
     */
    @PrimaryKey
    private String localId; //uuid
    /**
     * Only the id is stored, so the module's data sent to the server is whatever the database
     * holds at execution time.
     */
    private String moduleId;
    /**
     * Action code: 0 create, 1 update, 2 delete, 3 invalid, as read by getTypeDescription and
     * execute.
     */
    private int updateRequestType;
    @Ignore
    private RemoteCallback callback;

    private static final String LOG_TAG = "ModuleUpdateRequest";

    // Empty constructor required for Realm
    public ModuleUpdateRequest() {
        // Realm's proxy subclass must have its object context injected; a plain instance skips the
        // cast.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Create a new module QueueAction object with the specified operation type and module object
     *
     * @param updateRequestType Type of change being requested
     * @param moduleId ID of the locale module object that will be uploaded to the server
     */
    public ModuleUpdateRequest(int updateRequestType, String moduleId, RemoteCallback callback) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // A new UUID per instance means two requests for the same module are stored as separate
        // entries.
        this.realmSet$localId(UUID.randomUUID().toString());
        this.realmSet$updateRequestType(updateRequestType);
        this.realmSet$moduleId(moduleId);
        this.callback = callback;
    }

    //common getters

    public String getModuleId() { return realmGet$moduleId(); }

    public String getLocalId() {
        return realmGet$localId();
    }

    /**
     * Returns a description of the type of change that is represented by this retry object
     * @return Description as String
     */
    public String getTypeDescription() {
        // Codes outside 0 to 3 return the bare class name, e.g. 4 yields "ModuleUpdateRequest".
        switch (realmGet$updateRequestType()) {
            case 0: return "ModuleUpdateRequest: CREATE";
            case 1: return "ModuleUpdateRequest: UPDATE";
            case 2: return "ModuleUpdateRequest: DELETE";
            case 3: return "ModuleUpdateRequest: INVALID";
            default: return "ModuleUpdateRequest";
        }
    }

    /**
     * Reads through the Realm accessor, so a managed instance returns the stored value.
     */
    public int getUpdateRequestType() { return realmGet$updateRequestType(); }

    /**
     * Returns the callback held on this instance.
     */
    public RemoteCallback getCallback() { return callback; }

    @Override
    public void execute(Context context, Request.NetworkRequestCallback callback) {
        // Any code other than 0, 1 or 2, including 3, matches no case, so nothing is sent and the
        // queue callback is not invoked here.
        switch (getUpdateRequestType()) {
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

    private Module fetchObject() {
        // Try-with-resources closes the access service once fetch returns; create and update both
        // turn a null result into Failure.
        try (QueueAccessService queueAccessService = new QueueAccessService())
        {
            return queueAccessService.fetch(getModuleId(), Module.class);
        }
    }

    @Override
    public void createModelObject(Context context, Request.NetworkRequestCallback callback) {
        Module module = fetchObject();
        if (module == null) {
            Log.e(LOG_TAG, "Could not fetch module object for create request to server");
            callback.onRequestExecuted(NetworkRequestResult.Failure);
            return;
        }
        // Unlike the id-based grade path, the fetched module object itself is passed to
        // addNewModule.
        ModuleNLService moduleNLService = new ModuleNLService(context);
        // The service reports only an error type, so the response argument is null and the result
        // is derived from errorType alone.
        moduleNLService.addNewModule(
                module,
                false,
                errorType -> callback.onRequestExecuted(processRequestResponse(null, errorType)));
    }

    @Override
    public void updateModelObject(Context context, Request.NetworkRequestCallback callback) {
        Module module = fetchObject();
        if (module == null) {
            Log.e(LOG_TAG, "Could not fetch module object for update request to server");
            callback.onRequestExecuted(NetworkRequestResult.Failure);
            return;
        }
        ModuleNLService moduleNLService = new ModuleNLService(context);
        // Same completion path as create: the error type is converted by processRequestResponse
        // and forwarded to the queue callback.
        moduleNLService.updateModule(
                module,
                false,
                errorType -> callback.onRequestExecuted(processRequestResponse(null, errorType)));
    }

    /**
     * Deleting modules through an update request is not supported
     * @param context Context for the NL-Services
     * @param callback Callback informing the Request queue that the execution is completed
     */
    @Override
    public void deleteModelObject(Context context, Request.NetworkRequestCallback callback) {
        // Reached by execute for code 2; the exception propagates to the queue caller and no
        // callback is invoked.
        throw new UnsupportedOperationException("Can not execute delete Module Request");
    }

    @Override
    public NetworkRequestResult processRequestResponse(Response response, ErrorType errorType) {
        // Delegates to the shared evaluator in Request, adding the RemoteCallback held on this
        // instance.
        return Request.processRequestResponse(response, errorType, callback);
    }

    /**
     * Plain accessors required by the proxy interface; for a managed object Realm's proxy subclass
     * overrides them to read and write the database.
     */
    @Override
    public String realmGet$localId() {
        return localId;
    }

    @Override
    public String realmGet$moduleId() {
        return moduleId;
    }

    @Override
    public int realmGet$updateRequestType() {
        return updateRequestType;
    }

    @Override
    public void realmSet$localId(String localId) {
        this.localId = localId;
    }

    @Override
    public void realmSet$moduleId(String moduleId) {
        this.moduleId = moduleId;
    }

    @Override
    public void realmSet$updateRequestType(int updateRequestType) {
        this.updateRequestType = updateRequestType;
    }
}
