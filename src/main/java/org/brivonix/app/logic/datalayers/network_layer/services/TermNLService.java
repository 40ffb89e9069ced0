/*
 * Adds a module to a user's term or removes it, either by queueing a request in
 * NetworkRequestQueue and running the queue, or by calling the API client directly with a URL
 * built from string resources. Both public methods run their checks in the same order: first the
 * Integer.MAX_VALUE term id, then the local-only path, then the remote-id check. Remote replies
 * pass through evaluateResponse. It turns a transport error or the HTTP status into the ErrorType
 * given to the caller's RemoteCallback.
 */
package org.brivonix.app.logic.datalayers.network_layer.services;

import android.content.Context;
import android.util.Log;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.brivonix.app.R;
import org.brivonix.app.logic.constants.ErrorType;
import org.brivonix.app.logic.datalayers.business_logic_layer.RemoteCallback;
import org.brivonix.app.logic.datalayers.data_access_layer.UserAccessService;
import org.brivonix.app.logic.datalayers.network_layer.network_requests.NetworkRequestQueue;
import org.brivonix.app.logic.datalayers.network_layer.network_requests.requests.Request;
import org.brivonix.app.logic.models.Module;

public class TermNLService extends GeneralNLService {

    private final static String LOG_TAG = TermNLService.class.getSimpleName();
    /**
     * Kept to resolve string resources and to hand to NetworkRequestQueue.executeAll.
     */
    private final Context context;


    public TermNLService(Context context) {
        super(context);
        this.context = context;
    }

    /* PUBLIC MEMBER */

    public void addModuleToTerm(Module module, int termId,
                                boolean shouldExecuteLocalOnly, RemoteCallback remoteCallback) {

        // A term id of Integer.MAX_VALUE ends the call at once with a null error, so no request is
        // queued or sent.
        if (termId == Integer.MAX_VALUE) {
            remoteCallback.onRemoteRequestCompleted(null);
            return;
        }

        // The local-only path uses only the module's local id, so it runs before the remote-id
        // check and also works for modules whose remote id is null.
        if (shouldExecuteLocalOnly) {
            // request type 0: create
            Request request = Request.createTermModuleUpdateRequest(
                    0,
                    termId,
                    module.getLocalId(),
                    remoteCallback);

            // The request is appended before executeAll so that the run finds it in the queue.
            NetworkRequestQueue.getInstance().appendRequest(request);
            NetworkRequestQueue.getInstance().executeAll(context);
            return;
        }

        // The remote id goes into the POST body through createPostParams's int parameter, so this
        // null check also keeps the unboxing there from throwing.
        if (module.getRemoteID() == null) {
            remoteCallback.onRemoteRequestCompleted(ErrorType.IDNil);
            return;
        }

        // Format arguments, in order: user id, the handbook group's remote id and the term id.
        String term_modules_url = context.getString(R.string.user_term_modules_relative_address,
                UserAccessService.INSTANCE.getUserID(context),
                module.getHandbook().getHandbookGroup().getRemoteId(),
                termId);

        JSONObject postParams = createPostParams(module.getRemoteID());


        // The reply is not read as data; evaluateResponse only maps it to an ErrorType for the
        // callback.
        getApiClient().post(term_modules_url, postParams, false, true,
                (response, errorType) -> evaluateResponse(response, errorType, remoteCallback));
    }

    public void removeModuleFromTerm(Module module, int termId,
                                     boolean shouldExecuteLocalOnly, RemoteCallback remoteCallback) {

        if (termId == Integer.MAX_VALUE) {
            remoteCallback.onRemoteRequestCompleted(null);
            return;
        }

        // Same flow as addModuleToTerm, with request type 2 in place of 0.
        if (shouldExecuteLocalOnly) {
            // request type 2: delete
            Request request = Request.createTermModuleUpdateRequest(
                    2,
                    termId,
                    module.getLocalId(),
                    remoteCallback);

            NetworkRequestQueue.getInstance().appendRequest(request);
            NetworkRequestQueue.getInstance().executeAll(context);
            return;
        }

        if (module.getRemoteID() == null) {
            remoteCallback.onRemoteRequestCompleted(ErrorType.IDNil);
            return;
        }

        // Unlike the add URL, this one names the single module, so the module's remote id is a
        // fourth format argument and no body is sent.
        String term_modules_url = context.getString(R.string.user_term_module_relative_address,
                UserAccessService.INSTANCE.getUserID(context),
                module.getHandbook().getHandbookGroup().getRemoteId(),
                termId,
                module.getRemoteID());



        getApiClient().delete(term_modules_url, false, true,
                (response, errorType) -> evaluateResponse(response, errorType, remoteCallback));
    }


    /* PRIVATE MEMBER */

    private void evaluateResponse(Response response, ErrorType errorType, RemoteCallback
            remoteCallback) {
        // A transport-level error goes to the caller unchanged, and the response is only read when
        // there is none.
        if (errorType != null) {
            remoteCallback.onRemoteRequestCompleted(errorType);
            return;
        }
        // The status code is mapped by the inherited mapResponseWithoutDataToError; no body is
        // parsed.
        remoteCallback.onRemoteRequestCompleted(mapResponseWithoutDataToError(response.code()));
    }

    /**
     * Builds a one-entry body whose key comes from a string resource. On JSONException it logs and
     * returns null.
     */
    private JSONObject createPostParams(int moduleId) {

        JSONObject postParams = new JSONObject();

        try {
            postParams.put(context.getString(R.string.param_key_module_moduleId), moduleId);

        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString(), e);
            return null;
        }

        return postParams;
    }
}
