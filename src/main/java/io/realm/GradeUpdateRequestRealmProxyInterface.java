/*
 * Declares Realm accessors for a pending grade change: a local id, an integer request type and the
 * affected grade's id as a string.
 */
package io.realm;

public interface GradeUpdateRequestRealmProxyInterface {
    public String realmGet$localId();
    public void realmSet$localId(String value);
    public int realmGet$updateRequestType();
    public void realmSet$updateRequestType(int value);
    public String realmGet$gradeId();
    public void realmSet$gradeId(String value);
}
