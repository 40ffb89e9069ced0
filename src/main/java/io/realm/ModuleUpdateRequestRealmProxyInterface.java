/*
 * Declares get and set accessors for an update request's localId, its int request type and its
 * moduleId string.
 */
package io.realm;

@SuppressWarnings("all")
public interface ModuleUpdateRequestRealmProxyInterface {
    public String realmGet$localId();
    public void realmSet$localId(String value);
    public int realmGet$updateRequestType();
    public void realmSet$updateRequestType(int value);
    public String realmGet$moduleId();
    public void realmSet$moduleId(String value);
}
