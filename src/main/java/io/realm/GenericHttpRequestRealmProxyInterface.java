/*
 * Declares Realm accessors for a stored request holding a local id, a full URL address and an
 * integer request type.
 */
package io.realm;

public interface GenericHttpRequestRealmProxyInterface {
    public String realmGet$localId();
    public void realmSet$localId(String value);
    public String realmGet$absoluteUrlAddress();
    public void realmSet$absoluteUrlAddress(String value);
    public int realmGet$requestType();
    public void realmSet$requestType(int value);
}
