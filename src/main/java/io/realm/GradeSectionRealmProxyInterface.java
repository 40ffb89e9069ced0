/*
 * Declares Realm accessors for a grade section, which keeps a string local id alongside a separate
 * int id, plus a float weight, a title and a link back to its handbook group.
 */
package io.realm;

public interface GradeSectionRealmProxyInterface {
    public String realmGet$localId();
    public void realmSet$localId(String value);
    public int realmGet$id();
    public void realmSet$id(int value);
    public float realmGet$weight();
    public void realmSet$weight(float value);
    public java.lang.String realmGet$title();
    public void realmSet$title(java.lang.String value);
    public org.brivonix.app.logic.models.HandbookGroup realmGet$handbookGroup();
    public void realmSet$handbookGroup(org.brivonix.app.logic.models.HandbookGroup value);
}
