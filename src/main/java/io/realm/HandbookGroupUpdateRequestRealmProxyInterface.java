/*
 * Declares Realm accessors for a pending handbook group change: a local id, an integer request
 * type and the target group's id as a string.
 */
package io.realm;

public interface HandbookGroupUpdateRequestRealmProxyInterface {
    public String realmGet$localId();
    public void realmSet$localId(String value);
    public int realmGet$updateRequestType();
    public void realmSet$updateRequestType(int value);
    public String realmGet$handbookGroupId();
    public void realmSet$handbookGroupId(String value);
}
