/*
 * Persists one master's proposal in Realm: its titles, body text, ad view address, sort order,
 * favourite, read and new flags, an optional PDF export string, and owned lists of videos and
 * images. The server id lives in a separate ModelMetaData object created by the argument
 * constructors, and getRemoteId and setRemoteId read and write it there. Child lists are handed
 * out only wrapped in proxies whose hooks keep each child's masterProposal back-reference in step
 * with its membership. cascadeDelete removes the children, the metadata and then the proposal
 * itself, so it must run inside a Realm write transaction.
 */
package org.brivonix.app.logic.models;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.List;
import java.util.UUID;

import org.brivonix.app.logic.models.helper_models.AbstractListProxy;
import org.brivonix.app.util.ModelHelper;

public class MasterProposal extends RealmObject implements Model {
    @PrimaryKey
    private String localId;

    /**
     * Holds the remote id; cascadeDelete deletes it together with this proposal.
     */
    private ModelMetaData metaData;
    private String universityTitle;
    private String title;
    private String content;
    private String adViewAddress;
    private int orderNumber;
    private boolean favourite;
    private boolean read;
    private boolean isNew;
    private RealmList<MasterVideo> videos;
    private RealmList<MasterImage> images;
    private String pdfExport;

    public MasterProposal() {
    }

    public MasterProposal(Integer remoteId) {
        // Creates a proposal known only by its server id, with null text fields, orderNumber 0,
        // and read and favourite false.
        this(remoteId, null, null, null, null, 0, false, false);
    }

    public MasterProposal(Integer remoteId, String universityTitle, String title, String content, String adViewAddress,
                          int orderNumber, boolean read, boolean favourite) {
        this.metaData = new ModelMetaData(remoteId);
        // A fresh UUID is made on every construction, so two objects built for the same remoteId
        // get two distinct primary keys, and localId cannot be used to find an existing row for a
        // given remoteId.
        this.localId = UUID.randomUUID().toString();

        this.content = content;
        this.title = title;
        this.universityTitle = universityTitle;
        this.adViewAddress = adViewAddress;
        // Lists start empty rather than null so the getters' proxies have a list to wrap;
        // pdfExport and isNew are left at null and false.
        this.videos = new RealmList<>();
        this.images = new RealmList<>();

        this.favourite = favourite;
        this.read = read;
        this.orderNumber = orderNumber;
    }

    /**
     * Reads through metaData, which only the argument constructors create; if it is absent this
     * throws NullPointerException.
     */
    public Integer getRemoteId() {
        return metaData.getRemoteId();
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getUniversityTitle() {
        return universityTitle;
    }

    public String getAdViewAddress() {
        return adViewAddress;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.favourite = isFavorite;
    }

    public boolean isRead() {
        return read;
    }

    public void setIsRead(boolean isRead) {
        this.read = isRead;
    }

    public int getOrderNumber() {
        return orderNumber;
    }

    /**
     * Each call wraps the same RealmList in a new proxy, so edits through it change the stored
     * list, and videos added or removed through it have their masterProposal set to this proposal
     * or cleared.
     */
    public List<MasterVideo> getMasterVideos() {
        return new MasterVideoListProxy(this.videos);
    }

    public List<MasterImage> getMasterImages() {
        return new MasterImageListProxy(this.images);
    }

    public String getPdfExport() {
        return pdfExport;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUniversityTitle(String universityTitle) {
        this.universityTitle = universityTitle;
    }

    public void setPdfExport(String pdfExport) {
        this.pdfExport = pdfExport;
    }

    public void setAdViewAddress(String adViewAddress) {
        this.adViewAddress = adViewAddress;
    }

    public void setRemoteId(int id) {
        this.metaData.setRemoteId(id);
    }

    @Override
    public String getLocalId() {
        return this.localId;
    }

    @Override
    public void cascadeDelete() {
        // Children and metadata are deleted first because once deleteFromRealm runs, this object's
        // fields can no longer be read to reach them.
        ModelHelper.cascadeDeleteList(this.images);
        ModelHelper.cascadeDeleteList(this.videos);
        this.metaData.cascadeDelete();
        this.deleteFromRealm();
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    public boolean isNew() {
        return isNew;
    }


    private class MasterImageListProxy extends AbstractListProxy<MasterImage> {
        MasterImageListProxy(List<MasterImage> list) {
            super(list);
        }

        /**
         * Takes Object to match List.remove(Object), so the cast throws ClassCastException for
         * anything that is not a MasterImage.
         */
        @Override
        protected void onRemove(Object item) {
            ((MasterImage) item).setMasterProposal(null);
        }

        @Override
        protected void onAdd(MasterImage item) {
            // MasterProposal.this is the proposal whose images list this proxy wraps, which gives
            // the added image its back-reference.
            item.setMasterProposal(MasterProposal.this);
        }
    }

    private class MasterVideoListProxy extends AbstractListProxy<MasterVideo> {
        MasterVideoListProxy(List<MasterVideo> list) {
            super(list);
        }

        /**
         * Mirrors the image proxy: clears the video's back-reference when it leaves the list.
         */
        @Override
        protected void onRemove(Object item) {
            ((MasterVideo) item).setMasterProposal(null);
        }

        @Override
        protected void onAdd(MasterVideo item) {
            item.setMasterProposal(MasterProposal.this);
        }
    }
}
