/*
 * Declares Realm accessors for a grade: a local id, points and multiplier as floats, notes, a
 * creation date, metadata and a link to its module.
 */
package io.realm;

public interface GradeRealmProxyInterface {
    public String realmGet$localId();
    public void realmSet$localId(String value);
    public float realmGet$points();
    public void realmSet$points(float value);
    public float realmGet$multiplier();
    public void realmSet$multiplier(float value);
    public java.lang.String realmGet$notes();
    public void realmSet$notes(java.lang.String value);
    public java.util.Date realmGet$creationDate();
    public void realmSet$creationDate(java.util.Date value);
    /**
     * Metadata and module are links to other model objects, not plain values.
     */
    public org.brivonix.app.logic.models.ModelMetaData realmGet$metaData();
    public void realmSet$metaData(org.brivonix.app.logic.models.ModelMetaData value);
    public org.brivonix.app.logic.models.Module realmGet$module();
    public void realmSet$module(org.brivonix.app.logic.models.Module value);
}
