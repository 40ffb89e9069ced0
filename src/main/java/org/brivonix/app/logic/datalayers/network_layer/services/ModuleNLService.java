/*
 * Sends create, update, bulk update and delete calls for modules in the current user's handbook
 * groups. For create and update with runOffline set, a queued Request keyed by the module's local
 * ID is built and the shared NetworkRequestQueue is asked to execute. Otherwise the module is
 * serialized and sent directly. On a direct create or update, the server's JSON reply is applied
 * through ModuleDeserializer to the module named by that local ID. Bulk update and delete only
 * check status and report through a RemoteCallback.
 */
package org.brivonix.app.logic.datalayers.network_layer.services;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

import kotlin.Unit;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.brivonix.app.R;
import org.brivonix.app.logic.constants.ErrorType;
import org.brivonix.app.logic.datalayers.business_logic_layer.RemoteCallback;
import org.brivonix.app.logic.datalayers.data_access_layer.UserAccessService;
import org.brivonix.app.logic.datalayers.network_layer.data_mapping.deserializing.ModuleDeserializer;
import org.brivonix.app.logic.datalayers.network_layer.data_mapping.serializing.ModuleSerializer;
import org.brivonix.app.logic.datalayers.network_layer.network_requests.NetworkRequestQueue;
import org.brivonix.app.logic.datalayers.network_layer.network_requests.requests.Request;
import org.brivonix.app.logic.datalayers.network_layer.network_requests.requests.model_update_requests.BulkEditRequest;
import org.brivonix.app.logic.models.Module;

public class ModuleNLService extends GeneralNLService {
    public ModuleNLService(Context context) {
        super(context);
        this.moduleSerializer = new ModuleSerializer(context);
        this.moduleDeserializer = new ModuleDeserializer();
        // Kept for string resources and user ID lookups in every request method.
        this.context = context;
    }

    private final static String LOG_TAG = "ModuleNLService";

    private final Context context;
    private ModuleDeserializer moduleDeserializer;
    private ModuleSerializer moduleSerializer;

    public void addNewModule(Module module, boolean runOffline, RemoteCallback completion){
        if(runOffline){
            // The add path passes 0 here, where updateModule passes 1; the completion travels with
            // the request instead of being called in this method.
            final Request req = Request.createModuleUpdateRequest(0, module.getLocalId(), completion);
            NetworkRequestQueue.getInstance().appendRequest(req);
            // The queue is asked to execute right after the append, and the method returns without
            // a direct request.
            NetworkRequestQueue.getInstance().executeAll(context);
            return;
        }


        // A null result from serialize ends the call with SerializationFailed before any path is
        // built.
        final JSONObject params = moduleSerializer.serialize(module);
        if(params == null) {completion.onRemoteRequestCompleted(ErrorType.SerializationFailed); return;}

        // A collection path built from the handbook group reached through the module's handbook.
        final String path = context.getString(
                R.string.user_modules_relative_address,
                UserAccessService.INSTANCE.getUserID(context),
                module.getHandbook().getHandbookGroup().getRemoteId());
        // Captured so the reply is applied to the same module it was sent for.
        final String moduleLocalId = module.getLocalId();
        getApiClient().post(path, params, false,
                true, (response, errorType) -> evaluateResponse(response, moduleLocalId, errorType, completion));
    }
    public void updateModule(Module module, boolean runOffline, RemoteCallback completion){
        if(runOffline){
            final Request req = Request.createModuleUpdateRequest(1, module.getLocalId(), completion);
            NetworkRequestQueue.getInstance().appendRequest(req);
            NetworkRequestQueue.getInstance().executeAll(context);
            return;
        }

        final JSONObject params = moduleSerializer.serialize(module);
        // Serialization is checked before the remote id, so a module that both fails to serialize
        // and lacks a remote id reports SerializationFailed.
        if(params == null) {completion.onRemoteRequestCompleted(ErrorType.SerializationFailed); return;}

        // The item path below needs the module's remote id.
        if(module.getRemoteID() == null) {completion.onRemoteRequestCompleted(ErrorType.IDNil); return; }

        // The item path takes the remote ids of the handbook group, the handbook and the module.
        final String path = context.getString(
                R.string.user_module_relative_address,
                UserAccessService.INSTANCE.getUserID(context),
                module.getHandbook().getHandbookGroup().getRemoteId(),
                module.getHandbook().getRemoteID(),
                module.getRemoteID());
        final String moduleLocalId = module.getLocalId();
        getApiClient().put(path, params, false,
                true, (response, error) -> evaluateResponse(response, moduleLocalId, error, completion));
    }
    public void updateModules(BulkEditRequest request, RemoteCallback completion) {

        // An empty id list is rejected with WrongInputType and no request is sent.
        if(request.moduleIds.size() == 0) { completion.onRemoteRequestCompleted(ErrorType.WrongInputType); return;}
        int handbookGroupRemoteId = request.handbookGroup.getRemoteId();
        final JSONObject params = request.serialize(context);

        final String path = context.getString(
                R.string.user_modules_relative_address,
                UserAccessService.INSTANCE.getUserID(context),
                handbookGroupRemoteId);

        getApiClient().put(path, params, true,
                true, ((response, errorType) -> evaluateEmptyResponse(response, errorType, resultType -> {
                    completion.onRemoteRequestCompleted(resultType);
                    // The callback is a Kotlin function returning Unit, so the Java lambda must
                    // return Unit.INSTANCE explicitly.
                    return Unit.INSTANCE;
                })));
    }
    public void deleteModule(Module module, final boolean offline, RemoteCallback completion){
        // The delete path needs the remote id; without one the call ends with IDNil.
        if(module.getRemoteID() == null) {completion.onRemoteRequestCompleted(ErrorType.IDNil); return; }

        final String path = context.getString(
                R.string.user_module_relative_address,
                UserAccessService.INSTANCE.getUserID(context),
                module.getHandbookGroup().getRemoteId(),
                module.getHandbook().getRemoteID(),
                module.getRemoteID());
        // The offline flag is passed to the client as-is.
        getApiClient().delete(path, offline, true, (response, errorType) -> evaluateDeleteResponse(response, errorType, completion));
    }
    /**
     * @param response cannot be null if errorType is nil
     */
    private void evaluateDeleteResponse(Response response, ErrorType errorType, RemoteCallback completion){
        // Checks the client error first, then the status, and only then reports success with null.
        if(errorType != null) { completion.onRemoteRequestCompleted(errorType); return; }
        final ErrorType error = mapResponseWithoutDataToError(response.code());
        if(error != null){ completion.onRemoteRequestCompleted(error); return; }

        completion.onRemoteRequestCompleted(null);
    }
    /**
     * @param response cannot be null if errorType is nil
     */
    private void evaluateResponse(Response response, String moduleLocalId, ErrorType errorType, RemoteCallback completion){
        try {
            // Every step sits inside the try, so a body read or JSON parse failure becomes
            // DeserializationFailed instead of escaping.
            if(errorType != null){ completion.onRemoteRequestCompleted(errorType); return; }
            final ErrorType error = mapResponseWithDataToErrorType(response);
            if(error != null){ completion.onRemoteRequestCompleted(error); return; }

            final JSONObject jsonObject = new JSONObject(response.body().string());

            // Applies the server's reply to the module identified by moduleLocalId; a false result
            // is reported as DeserializationFailed.
            final boolean success = moduleDeserializer.updateFromJSON(moduleLocalId, context, jsonObject);
            if(!success) {completion.onRemoteRequestCompleted(ErrorType.DeserializationFailed); return;}

            completion.onRemoteRequestCompleted(null);

        } catch (IOException | JSONException e){
            Log.e(LOG_TAG, e.toString(), e);
            completion.onRemoteRequestCompleted(ErrorType.DeserializationFailed);
        }
    }
}
