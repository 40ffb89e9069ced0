/*
 * Declares Realm accessors for a stored HTTP request: a local id, an integer request type, a
 * string payload, base and relative addresses, a tries counter and a flag for whether a session is
 * needed.
 */
package io.realm;

public interface BasicHTTPRequestRealmProxyInterface {
    public String realmGet$localId();
    public void realmSet$localId(String value);
    public int realmGet$requestType();
    public void realmSet$requestType(int value);
    public String realmGet$data();
    public void realmSet$data(String value);
    public String realmGet$baseURLAddress();
    public void realmSet$baseURLAddress(String value);
    public String realmGet$relativeURLAddress();
    public void realmSet$relativeURLAddress(String value);
    public int realmGet$triesCount();
    public void realmSet$triesCount(int value);
    public boolean realmGet$needsSession();
    public void realmSet$needsSession(boolean value);
}
