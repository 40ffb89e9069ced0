/*
 * Realm-persisted first-in, first-out list of requests, identified by a string primary key: push
 * appends at the end, getNextRequest peeks at index 0 and pop removes it, and both return null
 * when the list is empty.
 */
package org.brivonix.app.logic.datalayers.network_layer.network_requests;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import org.brivonix.app.logic.datalayers.network_layer.network_requests.requests.Request;

public class PersistentQueue extends RealmObject {

    //
    // Persisted Properties
    //

    @PrimaryKey
    private String localId;

    private RealmList<Request> requests;

    //
    // Public Getter
    //

    public String getLocalId() { return localId; }

    /**
     * Private, so the list changes only through push, pop and remove.
     */
    private RealmList<Request> getRequests() { return requests; }

    //
    // Constructor
    //

    public PersistentQueue() {
        // Realm uses this no-arg constructor. The list is created here so that push works on an
        // object not yet stored.
        requests = new RealmList<>();
    }

    public PersistentQueue(String localId) {
        this.requests = new RealmList<>();
        // A null id gets a random UUID, so every queue has a primary key.
        if(localId == null) {
            this.localId = java.util.UUID.randomUUID().toString();
        } else {
            this.localId = localId;
        }
    }

    //
    // Add & Remove Requests
    //

    public void push(Request request) {
        getRequests().add(request);
    }

    public Request pop() {
        if (getRequests().isEmpty()) { return null; }

        return getRequests().remove(0);
    }

    public void remove(Request request) {
        if (getRequests().isEmpty()) { return; }

        getRequests().remove(request);
    }

    //
    // Fetch Requests
    //

    public Request getNextRequest() {
        if (getRequests().isEmpty()) { return null; }

        return getRequests().get(0);
    }
}
