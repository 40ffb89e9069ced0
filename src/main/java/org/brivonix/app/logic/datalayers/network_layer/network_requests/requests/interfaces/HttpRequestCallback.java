package org.brivonix.app.logic.datalayers.network_layer.network_requests.requests.interfaces;

import okhttp3.Response;

import org.brivonix.app.logic.constants.ErrorType;

/**
 * Callback that passes the OkHttp Response and error type of a completed request
 */
public interface HttpRequestCallback {
    /**
     * Receives both the raw response and the reported error type for one completed request.
     */
    void onRequestCompleted(Response response, ErrorType errorType);
}
