/*
 * Stores a queued network request as a Realm object with a UUID key and an integer type that picks
 * one of three payloads: a basic HTTP request, a generic HTTP request or a ModelUpdateRequest.
 * execute and getTypeDescription forward to that payload and throw IllegalStateException for an
 * unknown type. The static factories create the Request and its payload through a
 * QueueAccessService and link them in a write transaction. The model-update factories call
 * ModelUpdateRequest factories, which open their own service while this one is still open. The
 * static processRequestResponse first notifies the RemoteCallback, then turns an ErrorType and
 * HTTP status into Success, TemporaryFailure or Failure.
 */
package org.brivonix.app.logic.datalayers.network_layer.network_requests.requests;

import android.content.Context;
import android.util.Log;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.UUID;

import okhttp3.Response;

import org.json.JSONObject;
import org.brivonix.app.logic.constants.ErrorType;
import org.brivonix.app.logic.constants.NetworkRequestResult;
import org.brivonix.app.logic.constants.ResponseCode;
import org.brivonix.app.logic.datalayers.business_logic_layer.RemoteCallback;
import org.brivonix.app.logic.datalayers.data_access_layer.QueueAccessService;
import org.brivonix.app.logic.datalayers.network_layer.network_requests.requests.interfaces.HttpRequestCallback;

//The RequestModel decides which connection class is chosen to perform a http request
public class Request
        extends RealmObject
{
    /**
     * The type field holds one of these codes; each code names the payload field that execute and
     * getTypeDescription read.
     */
    private static final int REQUEST_TYPE_BASIC_HTTP = 0;
    private static final int REQUEST_TYPE_MODEL_UPDATE = 1;
    private static final int REQUEST_TYPE_GENERIC_HTTP = 2;
    private static final String LOG_TAG = "Request";

    /**
     * Public primary key. The int constructor fills it with a random UUID, and Realm fills it for
     * stored objects.
     */
    @PrimaryKey
    public String localId;
    private int type;
    private BasicHTTPRequest httpRequest;
    private ModelUpdateRequest modelUpdateRequest;
    private GenericHttpRequest genericHttpRequest;

    public Request() { }

    public Request(int type) {
        this.localId = UUID.randomUUID().toString();
        this.type = type;
    }

    /**
     * Any type code outside the three cases is treated as corrupt state and throws, unlike
     * ModelUpdateRequest, which silently does nothing.
     */
    public void execute(Context context, NetworkRequestCallback callback) {
        switch (type) {
            case REQUEST_TYPE_BASIC_HTTP: {
                httpRequest.execute(context, callback);
                break;
            }
            case REQUEST_TYPE_MODEL_UPDATE: {
                modelUpdateRequest.execute(context, callback);
                break;
            }
            case REQUEST_TYPE_GENERIC_HTTP:
                genericHttpRequest.execute(context, callback);
                break;
            default: {
                throw new IllegalStateException("Invalid request type: " + type);
            }
        }
    }

    public String getTypeDescription() {
        switch (type) {
            case REQUEST_TYPE_BASIC_HTTP: {
                return httpRequest.getTypeDescription();
            }
            case REQUEST_TYPE_MODEL_UPDATE: {
                return modelUpdateRequest.getTypeDescription();
            }
            case REQUEST_TYPE_GENERIC_HTTP: {
                return genericHttpRequest.getTypeDescription();
            }
            default: {
                throw new IllegalStateException("Invalid request type: " + type);
            }
        }
    }

    public String getLocalId() {
        return localId;
    }

    /**
     * Private setters are reached only from the factories below, always inside executeTransaction.
     */
    private void setHttpRequest(BasicHTTPRequest httpRequest) {
        this.httpRequest = httpRequest;
    }

    private void setGenericHttpRequest(GenericHttpRequest genericHttpRequest) {
        this.genericHttpRequest = genericHttpRequest;
    }

    private void setModelUpdateRequest(ModelUpdateRequest modelUpdateRequest) {
        this.modelUpdateRequest = modelUpdateRequest;
    }

    /**
     * Every argument goes unchanged to the service, which builds the payload; the Request row is
     * created first and then linked to it.
     */
    public static Request createBasicHttpRequest(int requestMethod, String urlString, String method, JSONObject params, boolean isAuthenticated, HttpRequestCallback callback)
    {
        try (QueueAccessService service = new QueueAccessService()) {
            Request request = service.createRequest(REQUEST_TYPE_BASIC_HTTP);
            BasicHTTPRequest httpRequest = service.createBasicHTTPRequest(requestMethod, urlString, method, params, isAuthenticated, callback);
            service.executeTransaction(realm -> request.setHttpRequest((httpRequest)));

            return request;
        }
    }

    public static Request createGenericHttpRequest(int requestMethod, String urlString, HttpRequestCallback callback) {
        try (QueueAccessService service = new QueueAccessService()) {
            Request request = service.createRequest(REQUEST_TYPE_GENERIC_HTTP);
            GenericHttpRequest genericHttpRequest = service.createGenericHTTPRequest(requestMethod, urlString, callback);
            service.executeTransaction(realm -> request.setGenericHttpRequest(genericHttpRequest));

            return request;
        }
    }

    /**
     * The nested factory opens and closes its own QueueAccessService before this one links the
     * result, so two services are open during the call.
     */
    public static Request createModuleUpdateRequest(int accessType, String moduleLocalId, RemoteCallback callback) {
        try (QueueAccessService service = new QueueAccessService()) {
            Request request = service.createRequest(REQUEST_TYPE_MODEL_UPDATE);
            ModelUpdateRequest modelUpdateRequest = ModelUpdateRequest.createModuleUpdateRequest(accessType, moduleLocalId, callback);
            service.executeTransaction(realm -> request.setModelUpdateRequest((modelUpdateRequest)));

            return request;
        }
    }

    public static Request createTermModuleUpdateRequest(int accessType, int term, String moduleLocalId, RemoteCallback callback) {
        try (QueueAccessService service = new QueueAccessService()) {
            Request request = service.createRequest(REQUEST_TYPE_MODEL_UPDATE);
            ModelUpdateRequest modelUpdateRequest = ModelUpdateRequest.createTermModuleUpdateRequest(accessType, term, moduleLocalId, callback);
            service.executeTransaction(realm -> request.setModelUpdateRequest((modelUpdateRequest)));

            return request;
        }
    }

    public static Request createGradeUpdateRequest(int accessType, String gradeLocalId, RemoteCallback callback) {
        try (QueueAccessService service = new QueueAccessService()) {
            Request request = service.createRequest(REQUEST_TYPE_MODEL_UPDATE);
            ModelUpdateRequest modelUpdateRequest = ModelUpdateRequest.createGradeUpdateRequest(accessType, gradeLocalId, callback);
            service.executeTransaction(realm -> request.setModelUpdateRequest((modelUpdateRequest)));

            return request;
        }
    }

    public static Request createHandbookGroupUpdateRequest(int accessType, String handbookGroupLocalId, RemoteCallback callback) {
        try (QueueAccessService service = new QueueAccessService()) {
            Request request = service.createRequest(REQUEST_TYPE_MODEL_UPDATE);
            ModelUpdateRequest modelUpdateRequest = ModelUpdateRequest.createHandbookGroupUpdateRequest(accessType, handbookGroupLocalId, callback);
            service.executeTransaction(realm -> request.setModelUpdateRequest((modelUpdateRequest)));

            return request;
        }
    }

    /**
     * The callback is notified first with the raw error, which may be null, before any
     * classification, so it runs whatever result is returned.
     */
    public static NetworkRequestResult processRequestResponse(Response response, ErrorType error, RemoteCallback callback) {
        if (callback != null)
            callback.onRemoteRequestCompleted(error);

        if (error != null)
            Log.e(LOG_TAG, "Error executing http request: " + error.name());

        // Errors of a request that never reached the server are retried: no session, no host, no
        // connection (the clients report a refused or timed-out connection as RequestFailure).
        if (error != null && (error == ErrorType.SessionCreationFailed  || error == ErrorType.NoInternet || error == ErrorType.RequestFailure))
            //try again in this case
            return NetworkRequestResult.TemporaryFailure;

        // BadResponse is a final failure and is never retried.
        if (error == ErrorType.BadResponse)
            //error => no successful request execution possible
            return NetworkRequestResult.Failure;

        // Status checks run only when error is null or is a type not handled above. With a null
        // response and no handled error, the result is Success.
        if (response != null) {
            // This check comes before the 4xx rule, so a status equal to
            // ResponseCode.REQUEST_TIME_OUT is returned as TemporaryFailure rather than Failure.
            if (response.code() == ResponseCode.REQUEST_TIME_OUT.getValue())
                return NetworkRequestResult.TemporaryFailure;
            // Classifies by the first digit of the decimal status. For example, 404 becomes "404",
            // whose first character is '4', so the request counts as a final Failure.
            if (String.valueOf(response.code()).charAt(0) == '4') {
                Log.i(LOG_TAG, "Totally failed to execute request with statuscode " + response.code() + " with error: " + (error == null ? "No Error" : error.name()));
                return NetworkRequestResult.Failure;
            }
        }

        return NetworkRequestResult.Success;
    }

    /**
     * Receives the result of executing a request; execute passes it to the payload unchanged.
     */
    public interface NetworkRequestCallback {
        void onRequestExecuted(NetworkRequestResult result);
    }
}
