/*
 * Declares get and set accessors for a queue record: a localId string and an ordered RealmList of
 * Request objects.
 */
package io.realm;

import org.brivonix.app.logic.datalayers.network_layer.network_requests.requests.Request;

@SuppressWarnings("all")
public interface PersistentQueueRealmProxyInterface {
    public String realmGet$localId();
    public void realmSet$localId(String value);
    public RealmList<Request> realmGet$requests();
    public void realmSet$requests(RealmList<Request> value);
}
