package org.brivonix.app.logic.datalayers.network_layer.network_requests.requests.interfaces;

import android.content.Context;

import okhttp3.Response;

import org.brivonix.app.logic.constants.ErrorType;
import org.brivonix.app.logic.constants.NetworkRequestResult;
import org.brivonix.app.logic.datalayers.network_layer.network_requests.requests.Request;

/**
 * A queued request that runs itself and judges its own outcome. In the update requests the value
 * from processRequestResponse is what they pass to the queue callback.
 */
public interface Executable {
    /**
     * Executes the implementing Update-Request
     * @param context Context for all NL-Services
     * @param callback Callback informing the queue once the operation is completed
     */
    void execute(Context context, Request.NetworkRequestCallback callback);

    /**
     * Evaluates the received response of a request
     * @param response Returned response from server
     * @param errorType Error type reported for the request
     * @return Determined NetworkRequestResult value
     */
    NetworkRequestResult processRequestResponse(Response response, ErrorType errorType);
}
