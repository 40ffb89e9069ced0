/*
 * Persistable request to a complete URL, run through GenericNetworkClient rather than APIClient,
 * with GET as its only supported type. Like BasicHTTPRequest it keeps a UUID primary key and a
 * callback that is not persisted. It informs that callback on completion and converts the response
 * with Request.processRequestResponse before passing the result to the queue.
 */
package org.brivonix.app.logic.datalayers.network_layer.network_requests.requests;

import android.content.Context;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import okhttp3.Response;

import org.brivonix.app.logic.constants.ErrorType;
import org.brivonix.app.logic.constants.NetworkRequestResult;
import org.brivonix.app.logic.datalayers.network_layer.network_requests.GenericNetworkClient;
import org.brivonix.app.logic.datalayers.network_layer.network_requests.requests.interfaces.Executable;
import org.brivonix.app.logic.datalayers.network_layer.network_requests.requests.interfaces.HttpRequestCallback;

public class GenericHttpRequest extends RealmObject implements Executable {

    private static final String LOG_TAG = "GenericHttpRequest";

    //
    // Public Enum
    //

    public final static int REQUEST_TYPE_GET = 2;

    //
    // Properties
    //

    @PrimaryKey
    private String localId;

    /**
     * Not stored in Realm, so it is null on a request loaded from the database.
     * processRequestResponse checks for that.
     */
    @Ignore
    private HttpRequestCallback callback;

    private int requestType;
    /**
     * Holds the whole URL. No base address is combined with it.
     */
    private String absoluteUrlAddress;

    //
    // Constructor
    //

    public GenericHttpRequest(int requestType, String absoluteUrlAddress, HttpRequestCallback callback) {
        // Each new request gets a unique UUID as its primary key.
        localId = java.util.UUID.randomUUID().toString();
        this.requestType = requestType;
        this.absoluteUrlAddress = absoluteUrlAddress;

        this.callback = callback;
    }

    /**
     * Realm needs this no-arg constructor.
     */
    public GenericHttpRequest() {
    }


    //
    // Getters & Setters
    //

    public String getLocalId() { return localId; }

    //
    // Execution
    //

    @Override
    public void execute(Context context, final Request.NetworkRequestCallback callback) {
        // The client is created without a context. The context is passed into each get call
        // instead.
        GenericNetworkClient client = new GenericNetworkClient();

        switch (requestType) {
            case REQUEST_TYPE_GET:
                client.get(context, this.absoluteUrlAddress, false, (response, error) -> callback.onRequestExecuted(processRequestResponse(response, error)));
                break;
            default:
                // Any type other than 2 throws from execute before any network call starts, so the
                // exception reaches the caller directly and the queue callback is never invoked.
                throw new IllegalStateException("GenericHttpRequest type is invalid.");
        }
    }

    @Override
    public NetworkRequestResult processRequestResponse(Response response, ErrorType error) {
        if (callback != null) {
            callback.onRequestCompleted(response, error);
        }

        // Uses the same conversion as BasicHTTPRequest, so the queue treats both kinds alike.
        return Request.processRequestResponse(response, error, null);
    }

    //
    // Convenience
    //

    public String getTypeDescription() {
        // requestType 2 gives "GenericHttpRequest: GET", and any other value gives the plain class
        // name.
        switch (requestType) {
            case REQUEST_TYPE_GET:
                return "GenericHttpRequest: GET";
            default:
                return "GenericHttpRequest";
        }
    }
}
