package org.brivonix.app.logic.datalayers.network_layer.network_requests.requests.interfaces;

import android.content.Context;

import org.brivonix.app.logic.datalayers.network_layer.network_requests.requests.Request;

/**
 * Splits execution into create, update and delete actions. An implementation may throw
 * UnsupportedOperationException for an action it does not support. Every supported action reports
 * back through the callback, even when the local object cannot be loaded.
 */
public interface UpdateRequestExecutable {

    /**
     * Executes the create action for this update request
     * by calling the corresponding NL-Service for the type of data model object
     * @param context Context for the NL-Services
     * @param callback Callback informing the Request queue that the execution is completed
     */
    void createModelObject(Context context, Request.NetworkRequestCallback callback);

    /**
     * Executes the update action for this update request
     * @param context Context for the NL-Services
     * @param callback Callback informing the Request queue that the execution is completed
     */
    void updateModelObject(Context context, Request.NetworkRequestCallback callback);

    /**
     * Executes the delete action for this update request
     * @param context Context for the NL-Services
     * @param callback Callback informing the Request queue that the execution is completed
     */
    void deleteModelObject(Context context, Request.NetworkRequestCallback callback);
}
