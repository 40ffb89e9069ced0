package io.realm;

/**
 * width and height are plain ints. imageId is a string field separate from localId.
 */
public interface MasterImageRealmProxyInterface {
    public java.lang.String realmGet$localId();
    public void realmSet$localId(java.lang.String value);
    public int realmGet$width();
    public void realmSet$width(int value);
    public int realmGet$height();
    public void realmSet$height(int value);
    public java.lang.String realmGet$caption();
    public void realmSet$caption(java.lang.String value);
    public java.lang.String realmGet$copyright();
    public void realmSet$copyright(java.lang.String value);
    /**
     * A single link to the proposal. MasterProposal keeps its own images list, and setting this
     * link does not change that list.
     */
    public org.brivonix.app.logic.models.MasterProposal realmGet$masterProposal();
    public void realmSet$masterProposal(org.brivonix.app.logic.models.MasterProposal value);
    public java.lang.String realmGet$imageId();
    public void realmSet$imageId(java.lang.String value);
}
