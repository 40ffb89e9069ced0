/*
 * Stores a pending change to a term's module list as a Realm object so it can be queued and sent
 * to the server later. The stored type number picks the action in execute. Type 0 looks up the
 * module by its id in the queue store and asks TermNLService to add it to the term, and type 2
 * does the same to remove it. Type 1 throws, and any other value returns without calling the
 * callback. The service's error result is turned into a NetworkRequestResult by the shared
 * Request.processRequestResponse, which also receives the callback given at construction.
 */
package org.brivonix.app.logic.datalayers.network_layer.network_requests.requests.model_update_requests;

import android.content.Context;
import android.util.Log;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.util.UUID;

import okhttp3.Response;

import org.brivonix.app.logic.constants.ErrorType;
import org.brivonix.app.logic.constants.NetworkRequestResult;
import org.brivonix.app.logic.datalayers.business_logic_layer.RemoteCallback;
import org.brivonix.app.logic.datalayers.data_access_layer.QueueAccessService;
import org.brivonix.app.logic.datalayers.network_layer.network_requests.requests.Request;
import org.brivonix.app.logic.datalayers.network_layer.network_requests.requests.interfaces.Executable;
import org.brivonix.app.logic.datalayers.network_layer.network_requests.requests.interfaces.UpdateRequestExecutable;
import org.brivonix.app.logic.datalayers.network_layer.services.TermNLService;
import org.brivonix.app.logic.models.Module;

public class TermModuleUpdateRequest extends RealmObject implements Executable, UpdateRequestExecutable {

    private static final String LOG_TAG = "TermModuleUpdateRequest";

    /**
     * Primary key of the queued entry. The no-argument constructor leaves it unset, so it is only
     * filled when Realm loads a stored entry.
     */
    @PrimaryKey
    private String localId;
    private int updateRequestType;
    private int termNumber;
    private String moduleId;

    @Ignore
    private RemoteCallback callback;

    public TermModuleUpdateRequest (){ super(); }

    public TermModuleUpdateRequest(int updateRequestType, int termNumber, String moduleId, RemoteCallback callback) {
        super();
        // A fresh random UUID for each request lets two queued requests for the same module and
        // term coexist under the primary key.
        this.localId = UUID.randomUUID().toString();
        this.updateRequestType = updateRequestType;
        this.termNumber = termNumber;
        this.moduleId = moduleId;
        this.callback = callback;
    }

    public String getLocalId(){
        return this.localId;
    }


    //Request types: 0 = create, 1 = update, 2 = delete, 3 = invalid
    public String getTypeDescription() {
        // Each label matches the type numbers used in execute; any value outside 0 to 3 gets the
        // bare class name.
        switch (this.updateRequestType){
            case 0: return "TermModuleUpdateRequest: CREATE";
            case 1: return "TermModuleUpdateRequest: UPDATE";
            case 2: return "TermModuleUpdateRequest: DELETE";
            case 3: return "TermModuleUpdateRequest: INVALID";
            default: return "TermModuleUpdateRequest";
        }
    }

    /**
     * Execute this Term Module object update Request. The object properties will be used for this.
     * @param callback Make sure to call this after the request was successfully executed (or failed to execute)
     */
    @Override
    public void execute(Context context, Request.NetworkRequestCallback callback) {
        switch (this.updateRequestType){
            case 0:
                createModelObject(context, callback);
                break;

            case 1:
                updateModelObject(context, callback);
                break;

            case 2:
                deleteModelObject(context, callback);
                break;

            // Type 3 and unknown types end here, so the network callback is not invoked for them.
            default:
                break;
        }
    }

    private Module fetchObject(){
        Module module;
        // Try-with-resources closes the queue access service as soon as the module has been looked
        // up.
        try (QueueAccessService queueAccessService = new QueueAccessService()) {
            module = queueAccessService.fetch(this.moduleId, Module.class);
        }
        return module;
    }

    @Override
    public void createModelObject(Context context, Request.NetworkRequestCallback callback) {
        Module module = fetchObject();
        // If no module with this id is found, Failure is reported at once and the server is not
        // contacted.
        if (module == null){
            Log.e(LOG_TAG, "Could not fetch module object for create request to server");
            callback.onRequestExecuted(NetworkRequestResult.Failure);
            return;
        }

        TermNLService service = new TermNLService(context);
        // The service reports only an error type, so the response argument is null and the result
        // is derived from the error alone; a null error is the success path.
        service.addModuleToTerm(module,
                                this.termNumber,
                                false,
                                (error) -> callback.onRequestExecuted(processRequestResponse(null, error)));
    }

    @Override
    public void updateModelObject(Context context, Request.NetworkRequestCallback callback) {
        // Type 1 lands here through execute, and the exception goes back to whoever called
        // execute.
        throw new UnsupportedOperationException("Can not execute update Request on Term Module");
    }

    @Override
    public void deleteModelObject(Context context, Request.NetworkRequestCallback callback) {
        Module module = fetchObject();
        if (module == null){
            Log.e(LOG_TAG, "Could not fetch module object for delete request to server");
            callback.onRequestExecuted(NetworkRequestResult.Failure);
            return;
        }

        TermNLService service = new TermNLService(context);
        service.removeModuleFromTerm(module,
                                    this.termNumber,
                                    false,
                                    (error) -> callback.onRequestExecuted(processRequestResponse(null, error)));
    }

    @Override
    public NetworkRequestResult processRequestResponse(Response response, ErrorType errorType) {
        // Uses the stored callback, not the network callback passed to execute, so the caller's
        // RemoteCallback also hears the outcome.
        return Request.processRequestResponse(response, errorType, this.callback);
    }
}
