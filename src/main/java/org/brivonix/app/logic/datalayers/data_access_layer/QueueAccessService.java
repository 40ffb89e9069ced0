package org.brivonix.app.logic.datalayers.data_access_layer;

import java.util.UUID;

import org.json.JSONObject;
import org.brivonix.app.logic.datalayers.business_logic_layer.RemoteCallback;
import org.brivonix.app.logic.datalayers.network_layer.network_requests.PersistentQueue;
import org.brivonix.app.logic.datalayers.network_layer.network_requests.requests.BasicHTTPRequest;
import org.brivonix.app.logic.datalayers.network_layer.network_requests.requests.GenericHttpRequest;
import org.brivonix.app.logic.datalayers.network_layer.network_requests.requests.ModelUpdateRequest;
import org.brivonix.app.logic.datalayers.network_layer.network_requests.requests.Request;
import org.brivonix.app.logic.datalayers.network_layer.network_requests.requests.interfaces.HttpRequestCallback;
import org.brivonix.app.logic.datalayers.network_layer.network_requests.requests.model_update_requests.GradeUpdateRequest;
import org.brivonix.app.logic.datalayers.network_layer.network_requests.requests.model_update_requests.HandbookGroupUpdateRequest;
import org.brivonix.app.logic.datalayers.network_layer.network_requests.requests.model_update_requests.ModuleUpdateRequest;
import org.brivonix.app.logic.datalayers.network_layer.network_requests.requests.model_update_requests.TermModuleUpdateRequest;

/**
 * Contains methods for creation of network requests.
 */
public class QueueAccessService extends DataAccessService {

    // # Http Request Creation


    /**
     * Creates a new generic request object and saves it.
     *
     * @param type Request type (e.g. HttpRequestType.PUT)
     * @return The newly created Request.
     */
    public Request createRequest(int type) {
        // Every create method here persists the request at once and returns what copyToDB hands
        // back. The type is an integer request type constant, such as a PUT.
        return this.copyToDB(new Request(type));
    }

    /**
     * Creates a new basic http request object and saves it.
     *
     * @param type        Request type (e.g. HttpRequestType.PUT)
     * @param uri         Request URI.
     * @param tag         Request tag.
     * @param body        Request body as JSON.
     * @param shouldRetry Should the request ever be retried.
     * @param callback    Callback for the request when it successfully finishes.
     * @return The newly created BasicHTTPRequest.
     */
    public BasicHTTPRequest createBasicHTTPRequest(int type, String uri, String tag, JSONObject body, boolean shouldRetry, HttpRequestCallback callback) {
        return this.copyToDB(new BasicHTTPRequest(type, uri, tag, body, shouldRetry, callback));
    }

    /**
     * Creates a new generic http request object and saves it.
     *
     * @param type     Request type (e.g. HttpRequestType.PUT)
     * @param uri      Request URI.
     * @param callback Callback for the request when it successfully finishes.
     * @return The newly created GenericHttpRequest.
     */
    public GenericHttpRequest createGenericHTTPRequest(int type, String uri, HttpRequestCallback callback) {
        return this.copyToDB(new GenericHttpRequest(type, uri, callback));
    }

    /**
     * Creates a new ModelUpdateRequest object and saves it.
     *
     * @param type Request type (e.g. HttpRequestType.PUT)
     * @return The newly created ModelUpdateRequest.
     */
    public ModelUpdateRequest createModelUpdateRequest(int type) {
        return this.copyToDB(new ModelUpdateRequest(type));
    }

    /**
     * Creates a new ModuleUpdateRequest object and saves it.
     *
     * @param type Request type (e.g. HttpRequestType.PUT)
     * @param localId The local ID of the module you want to update.
     * @param callback Callback for the remote
     * @return The newly created ModuleUpdateRequest.
     */
    public ModuleUpdateRequest createModuleUpdateRequest(int type, String localId, RemoteCallback callback) {
        // Only the module's local id is passed to the request, not the module object.
        return this.copyToDB(new ModuleUpdateRequest(type, localId, callback));
    }

    /**
     * Creates a new TermModuleUpdateRequest object and saves it.
     *
     * @param type          Request type (e.g. HttpRequestType.PUT)
     * @param termNumber    Set's the term number of the module.
     * @param localId       The local ID of the module you want to update.
     * @param callback      Callback for the remote
     * @return The newly created TermModuleUpdateRequest.
     */
    public TermModuleUpdateRequest createTermModuleUpdateRequest(int type, int termNumber, String localId, RemoteCallback callback) {
        return this.copyToDB(new TermModuleUpdateRequest(type, termNumber, localId, callback));
    }

    /**
     * Creates a new GradeUpdateRequest object and saves it.
     *
     * @param type Request type (e.g. HttpRequestType.PUT)
     * @param localId The local ID of the grade you want to update.
     * @param callback Callback for the remote
     * @return The newly created GradeUpdateRequest.
     */
    public GradeUpdateRequest createGradeUpdateRequest(int type, String localId, RemoteCallback callback) {
        return this.copyToDB(new GradeUpdateRequest(type, localId, callback));
    }

    /**
     * Creates a new HandbookGroupUpdateRequest object and saves it.
     *
     * @param type Request type (e.g. HttpRequestType.PUT)
     * @param localId The local ID of the handbook group you want to update.
     * @param callback Callback for the remote
     * @return The newly created HandbookGroupUpdateRequest.
     */
    public HandbookGroupUpdateRequest createHandbookGroupUpdateRequest(int type, String localId, RemoteCallback callback) {
        return this.copyToDB(new HandbookGroupUpdateRequest(type, localId, callback));
    }

    // # HTTP Request Queue


    /**
     * Fetches request queue. If there is no managed PersistentQueue in database, one will be created.
     *
     * @return Managed PersistentQueue.
     */
    public PersistentQueue fetchQueue() {
        // A single queue is expected. The first stored queue is reused, so repeated calls return
        // the same object.
        final PersistentQueue queue = this.getRealm().where(PersistentQueue.class)
                .findFirst();

        if (queue != null) {
            return queue;
        } else {
            // With no queue stored yet, a new one is persisted with a random UUID string as its
            // id. Later calls find it through the query above.
            return this.copyToDB(new PersistentQueue(UUID.randomUUID().toString()));
        }
    }

    /**
     * Fetches the queue and the request based on its id. Afterwards adds request to the queue and saves it.
     *
     * @param requestLocalId Local id of the request entity.
     */
    public void addRequestToQueueAndSave(String requestLocalId) {
        // Both lookups happen before the transaction opens, since fetchQueue may itself persist a
        // new queue.
        PersistentQueue requestQueue = this.fetchQueue();
        Request httpRequest = this.fetch(requestLocalId, Request.class);

        this.executeTransaction((realm -> {
            // The queue is managed, so push must run inside the transaction.
            requestQueue.push(httpRequest);
        }));
    }

    /**
     * Finds existing queue and request objects based on their ids. Afterwards removes request from the queue and deletes it.
     *
     * @param queueLocalId   Id of the queue to be used.
     * @param requestLocalId Local id of the request entity.
     */
    public void removeRequestFromQueue(String queueLocalId, String requestLocalId) {
        PersistentQueue queue = fetch(queueLocalId, PersistentQueue.class);
        Request request = fetch(requestLocalId, Request.class);

        // If either id matches nothing, the call does nothing at all.
        if (queue != null && request != null) {
            this.executeTransaction((realm -> {
                // The request is unlinked from the queue while still valid. After deleteFromRealm
                // the object can no longer be read, so this order matters.
                queue.remove(request);
                request.deleteFromRealm();
            }));
        }
    }
}
