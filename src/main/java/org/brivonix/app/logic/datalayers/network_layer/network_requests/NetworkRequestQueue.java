/*
 * Keeps a persisted queue of network requests and runs them one at a time, in order. The append
 * methods build or take a Request and give only its local id to QueueAccessService, which stores
 * it in the queue. executeAll starts a chain in which executeNextRequest looks at the head,
 * executes it, and from the completion callback removes or keeps it before calling itself for the
 * next one. The _isExecuting flag is guarded by this object's monitor in executeAll and
 * setExecuting, and it stops a second chain from starting while one is running.
 */
package org.brivonix.app.logic.datalayers.network_layer.network_requests;

import android.content.Context;

import org.json.JSONObject;
import org.brivonix.app.logic.datalayers.data_access_layer.QueueAccessService;
import org.brivonix.app.logic.datalayers.network_layer.network_requests.requests.Request;
import org.brivonix.app.logic.datalayers.network_layer.network_requests.requests.interfaces.HttpRequestCallback;

public class NetworkRequestQueue {

    private static final String LOG_TAG = "NetworkRequestQueue";

    //
    // Private properties
    //

    private boolean _isExecuting = false;

    //
    // Static getInstance
    //

    private static NetworkRequestQueue _instance = null;

    /**
     * Creates the instance on the first call, and every later call returns that same object, so
     * all callers share one _isExecuting flag.
     */
    public static NetworkRequestQueue getInstance() {
        if (_instance == null) {
            _instance = new NetworkRequestQueue();
        }

        return _instance;
    }

    //
    // Constructor
    //

    private NetworkRequestQueue() {
    }

    //
    // Appending Requests to the queue
    //

    void appendApiRequest(int requestType, String url, String path, JSONObject data, boolean authorized, HttpRequestCallback callback) {
        // try-with-resources closes the service once the id has been saved, and it does so even if
        // creating the request throws.
        try (final QueueAccessService service = new QueueAccessService()) {
            final Request request = Request.createBasicHttpRequest(
                    requestType,
                    url,
                    path,
                    data,
                    authorized,
                    callback);
            // The queue is given the request's local id, not the Request object itself.
            service.addRequestToQueueAndSave(request.getLocalId());
        }
    }

    void appendGenericHttpRequest(int requestType, String urlString, HttpRequestCallback callback) {
        try (final QueueAccessService service = new QueueAccessService()) {
            final Request request = Request.createGenericHttpRequest(requestType, urlString, callback);
            service.addRequestToQueueAndSave(request.getLocalId());
        }
    }

    /**
     * Takes a request that was already built, such as a GenericHttpRequest or BasicHTTPRequest
     * wrapped in a Request, and queues it by id just as the other append methods do.
     */
    public void appendRequest(Request request) {
        try (final QueueAccessService service = new QueueAccessService()) {
            service.addRequestToQueueAndSave(request.getLocalId());
        }
    }

    //
    // Running the queue
    //

    public void executeAll(Context context) {
        // The check and the set happen in one synchronized block, so two concurrent calls cannot
        // both see false. The second call returns at once, and the running chain still reaches any
        // requests added meanwhile because each step fetches the queue again.
        synchronized (this) {
            if (_isExecuting) {
                return;
            }
            _isExecuting = true;
        }

        executeNextRequest(context);
    }

    private void executeNextRequest(final Context context) {
        try (final QueueAccessService service = new QueueAccessService()) {
            final PersistentQueue queue = service.fetchQueue();
            // getNextRequest only peeks. The request stays at the head until the callback removes
            // it, so a request that never completes is tried again on the next executeAll.
            final Request request = queue.getNextRequest();

            if (request == null) {
                setExecuting(false);
                android.util.Log.i(LOG_TAG, "Queue is empty");
                return;
            }

            // The flag is set again here because this method is also entered from the completion
            // callback, not only from executeAll.
            setExecuting(true);
            android.util.Log.i(LOG_TAG, "Executing Request: " + request.getTypeDescription());

            request.execute(context, result -> {
                boolean executeNext = false;
                // The callback reads the queue through its own service instead of reusing the
                // outer one, and it treats the current head as the request that just ran.
                try (final QueueAccessService callbackService = new QueueAccessService()) {

                    // fetch queue and next request again
                    final PersistentQueue updatedQueue = callbackService.fetchQueue();
                    final Request updatedRequest = updatedQueue.getNextRequest();

                    // An empty queue here ends the chain and clears the flag, so a later
                    // executeAll can start a new one.
                    if (updatedRequest == null) {
                        android.util.Log.e(LOG_TAG, "Executed request was not found.");
                        setExecuting(false);
                        return;
                    }

                    switch (result) {
                        case Success:
                            // request was executed successfully, we can remove it from queue
                            android.util.Log.i(LOG_TAG, "Successfully removed request after execution.");
                            callbackService.removeRequestFromQueue(updatedQueue.getLocalId(), updatedRequest.getLocalId());
                            executeNext = true;
                            break;
                        // The request stays at the head, so the next executeAll retries it first
                        // and every later request waits behind it.
                        case TemporaryFailure:
                            // we got a temporary error, keep the request in the queue and stop executing
                            android.util.Log.i(LOG_TAG, "Request could not be executed because of temporary error.");
                            setExecuting(false);
                            break;
                        case Failure:
                            // request could not be executed, remove it from queue
                            android.util.Log.i(LOG_TAG, "Request could not be executed because of unresolvable error.");
                            callbackService.removeRequestFromQueue(updatedQueue.getLocalId(), updatedRequest.getLocalId());
                            executeNext = true;
                            break;
                        default:
                            executeNext = true;
                            break;
                    }
                }

                // the next request is started after the service has been closed
                if (executeNext) {
                    executeNextRequest(context);
                }
            });
        }
    }

    //
    // Getters & Setters
    //

    public synchronized void setExecuting(boolean executing) {
        _isExecuting = executing;
    }
}
