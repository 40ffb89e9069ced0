/*
 * Declares Realm accessors for a video attached to a master proposal: a local id, a video id, an
 * integer type, image width and height, a URL and a link back to the proposal.
 */
package io.realm;

public interface MasterVideoRealmProxyInterface {
    public java.lang.String realmGet$localId();
    public void realmSet$localId(java.lang.String value);
    public java.lang.String realmGet$videoId();
    public void realmSet$videoId(java.lang.String value);
    public int realmGet$type();
    public void realmSet$type(int value);
    public int realmGet$imageWidth();
    public void realmSet$imageWidth(int value);
    public int realmGet$imageHeight();
    public void realmSet$imageHeight(int value);
    public java.lang.String realmGet$url();
    public void realmSet$url(java.lang.String value);
    public org.brivonix.app.logic.models.MasterProposal realmGet$masterProposal();
    public void realmSet$masterProposal(org.brivonix.app.logic.models.MasterProposal value);
}
