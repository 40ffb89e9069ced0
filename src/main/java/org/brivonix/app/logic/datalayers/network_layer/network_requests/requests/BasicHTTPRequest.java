/*
 * Describes one API call, a base URL plus a relative path, in a form Realm can store, and runs it
 * through APIClient. The constructor records the method, the addresses, the JSON body as text and
 * whether a session is needed. execute rebuilds the body and picks the APIClient method that
 * matches requestType. When the response arrives, processRequestResponse first informs the
 * optional caller callback and then turns the response into a NetworkRequestResult for the queue's
 * callback. getTypeDescription supplies the label the queue logs.
 */
package org.brivonix.app.logic.datalayers.network_layer.network_requests.requests;

import android.content.Context;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.brivonix.app.logic.constants.ErrorType;
import org.brivonix.app.logic.constants.NetworkRequestResult;
import org.brivonix.app.logic.datalayers.network_layer.network_requests.APIClient;
import org.brivonix.app.logic.datalayers.network_layer.network_requests.requests.interfaces.Executable;
import org.brivonix.app.logic.datalayers.network_layer.network_requests.requests.interfaces.HttpRequestCallback;

public class BasicHTTPRequest extends RealmObject implements Executable {

    private static final String LOG_TAG = "BasicHTTPRequest";

    //
    // Public Request Types Enum
    //

    public final static int REQUEST_TYPE_POST = 0;
    /**
     * These values are stored in requestType, so renumbering them would change the meaning of
     * requests that are already saved.
     */
    public final static int REQUEST_TYPE_PUT = 1;
    public final static int REQUEST_TYPE_GET = 2;
    public final static int REQUEST_TYPE_DELETE = 3;
    public final static int REQUEST_TYPE_Invalid = 4;
    public final static int REQUEST_TYPE_PATCH = 5;

    //
    // Properties
    //

    @PrimaryKey
    private String localId;

    @Ignore
    private HttpRequestCallback mCallback;

    /**
     * The body is held as its JSON text because Realm cannot store a JSONObject field.
     */
    private String data;

    private boolean needsSession;
    private int triesCount;

    private int requestType;
    private String baseURLAddress;
    private String relativeURLAddress;

    //
    // Constructor
    //

    public BasicHTTPRequest(int requestType, String baseURLAddress, String relativeURLAddress, JSONObject data, boolean withUserId, HttpRequestCallback callback) {
        // A fresh UUID gives each new request a unique primary key.
        localId = java.util.UUID.randomUUID().toString();
        this.requestType = requestType;
        this.baseURLAddress = baseURLAddress;
        this.relativeURLAddress = relativeURLAddress;

        // A null body stays null here, and getDataFromString later turns it into an empty object.
        this.data = null;
        if (data != null) {
            this.data = data.toString();
        }

        this.needsSession = withUserId;
        this.triesCount = 0;
        mCallback = callback;
    }

    /**
     * Realm needs this no-arg constructor. It leaves every field at its default.
     */
    public BasicHTTPRequest() {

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
        // A new APIClient is built for each execution from the stored base address.
        APIClient apiClient = new APIClient(baseURLAddress, context);

        switch (requestType) {
            case REQUEST_TYPE_POST:
                // Only POST, PUT and PATCH rebuild a body. GET and DELETE never read data.
                final JSONObject postData = getDataFromString();
                if (postData == null) {
                    android.util.Log.e(LOG_TAG, "Fetching data from string failed");
                    return;
                }

                // Once the response arrives, the lambda converts it and reports the result to the
                // queue through callback.
                apiClient.post(relativeURLAddress, postData, false, this.needsSession, (response, error) -> callback.onRequestExecuted(processRequestResponse(response, error)));
                break;
            case REQUEST_TYPE_PUT:
                final JSONObject putData = getDataFromString();
                if (putData == null) {
                    return;
                }

                apiClient.put(relativeURLAddress, putData, false, this.needsSession, (response, error) -> callback.onRequestExecuted(processRequestResponse(response, error)));
                break;
            case REQUEST_TYPE_PATCH:
                final JSONObject patchData = getDataFromString();
                if (patchData == null) {
                    return;
                }

                apiClient.patch(relativeURLAddress, patchData, false, this.needsSession, (response, error) -> callback.onRequestExecuted(processRequestResponse(response, error)));
                break;
            case REQUEST_TYPE_GET:
                apiClient.get(relativeURLAddress, false, this.needsSession, (response, error) -> callback.onRequestExecuted(processRequestResponse(response, error)));
                break;
            case REQUEST_TYPE_DELETE:
                apiClient.delete(relativeURLAddress, false, this.needsSession, (response, error) -> callback.onRequestExecuted(processRequestResponse(response, error)));
                break;
        }
    }

    /**
     * Turns the stored text back into JSON. If data is null, the request sends {}. If data is
     * {"a":1}, that object is sent. Malformed text yields null, and the caller then returns
     * without sending.
     */
    private JSONObject getDataFromString() {
        if (data == null) {
            return new JSONObject();
        }
        try {
            return new JSONObject(data);
        } catch (JSONException e) {
            android.util.Log.e(LOG_TAG, "Could not fetch data for request");
            return null;
        }
    }

    @Override
    public NetworkRequestResult processRequestResponse(Response response, ErrorType error) {
        if (mCallback != null) {
            mCallback.onRequestCompleted(response, error);
        }

        // Classification is delegated, so both request kinds map responses to queue results in the
        // same way.
        return Request.processRequestResponse(response, error, null);
    }

    //
    // Convenience
    //

    public String getTypeDescription() {
        // For example, requestType 1 gives "BasicHTTPRequest: PUT", and an unknown value such as 7
        // falls to the default "BasicHTTPRequest".
        switch (requestType) {
            case REQUEST_TYPE_POST:
                return "BasicHTTPRequest: POST";
            case REQUEST_TYPE_PUT:
                return "BasicHTTPRequest: PUT";
            case REQUEST_TYPE_GET:
                return "BasicHTTPRequest: GET";
            case REQUEST_TYPE_DELETE:
                return "BasicHTTPRequest: DELETE";
            case REQUEST_TYPE_PATCH:
                return "BasicHTTPRequest: PATCH";
            case REQUEST_TYPE_Invalid:
                return "BasicHTTPRequest: INVALID";
            default:
                return "BasicHTTPRequest";
        }
    }
}
