/*
 * Declares Realm accessors for a master proposal: title, university title, content, status flags,
 * an ad view address, a PDF export string, an order number, lists of images and videos, and
 * metadata.
 */
package io.realm;

public interface MasterProposalRealmProxyInterface {
    public java.lang.String realmGet$localId();
    public void realmSet$localId(java.lang.String value);
    public java.lang.String realmGet$title();
    public void realmSet$title(java.lang.String value);
    public java.lang.String realmGet$universityTitle();
    public void realmSet$universityTitle(java.lang.String value);
    public java.lang.String realmGet$content();
    public void realmSet$content(java.lang.String value);
    /**
     * favourite, isNew and read are primitive booleans, so they are never null and read as false
     * when unset.
     */
    public boolean realmGet$favourite();
    public void realmSet$favourite(boolean value);
    public java.lang.String realmGet$adViewAddress();
    public void realmSet$adViewAddress(java.lang.String value);
    public java.lang.String realmGet$pdfExport();
    public void realmSet$pdfExport(java.lang.String value);
    public boolean realmGet$isNew();
    public void realmSet$isNew(boolean value);
    public boolean realmGet$read();
    public void realmSet$read(boolean value);
    /**
     * orderNumber is a plain int; nothing here sorts by it.
     */
    public int realmGet$orderNumber();
    public void realmSet$orderNumber(int value);
    /**
     * Images and videos are RealmLists, and each MasterImage and MasterVideo in turn links back to
     * its proposal.
     */
    public io.realm.RealmList<org.brivonix.app.logic.models.MasterImage> realmGet$images();
    public void realmSet$images(io.realm.RealmList<org.brivonix.app.logic.models.MasterImage> value);
    public io.realm.RealmList<org.brivonix.app.logic.models.MasterVideo> realmGet$videos();
    public void realmSet$videos(io.realm.RealmList<org.brivonix.app.logic.models.MasterVideo> value);
    public org.brivonix.app.logic.models.ModelMetaData realmGet$metaData();
    public void realmSet$metaData(org.brivonix.app.logic.models.ModelMetaData value);
}
