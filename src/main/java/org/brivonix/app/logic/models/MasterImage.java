package org.brivonix.app.logic.models;

import android.content.Context;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.UUID;

import org.brivonix.app.R;
import org.brivonix.app.logic.datalayers.data_access_layer.UserAccessService;

/**
 * An image attached to one master proposal. It is stored with Realm under a random localId and
 * addressed on the server by imageId.
 */
public class MasterImage extends RealmObject implements Model, ImageDisplayable {

    private static final String LOG_TAG = "MasterImage";

    @PrimaryKey
    private String localId;

    /**
     * Id on server of the image.
     */
    private String imageId;

    /**
     * Original width of the image.
     */
    private int width;

    /**
     * Original height of the image.
     */
    private int height;

    /**
     * Caption of the image
     */
    private String caption;

    /**
     * Copyright of the image
     */
    private String copyright;

    /**
     * Image belongs to exactly one master proposal.
     */
    private MasterProposal masterProposal;

    /**
     * Required because all classes that extends RealmObject need an standard constructor.
     */
    public MasterImage() {
    }

    /**
     * Instantiates a master image object.
     * @param imageId The id returned from the server
     * @param width width of the image
     * @param height height of the image
     * @param caption caption of the image
     * @param copyright copyright of the image
     */
    public MasterImage(String imageId, int width, int height, String caption, String copyright) {
        // Each construction creates a new localId, so two objects built from the same server image
        // are different rows.
        this.localId = UUID.randomUUID().toString();
        this.imageId = imageId;
        this.width = width;
        this.height = height;
        this.caption = caption;
        this.copyright = copyright;
    }

    public String getImageId() {
        return imageId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getCaption() {
        return caption;
    }

    public String getCopyright() {
        return copyright;
    }

    public MasterProposal getMasterProposal() {
        return masterProposal;
    }

    public String getImageURL(Context context) {
        // masterProposal must be set, or this throws a NullPointerException. The format arguments
        // go in the order user id, proposal remote id, image id.
        String masterUrlPart = context.getString(R.string.user_master_image_relative_address, UserAccessService.INSTANCE.getUserID(context), masterProposal.getRemoteId(), imageId);
        String baseUrl = context.getString(R.string.base_address);

        // The two parts are joined as they are, so any separator must already be in the resources.
        return baseUrl + masterUrlPart;
    }

    /**
     * Required because of the one to many relation.
     */
    public void setMasterProposal(MasterProposal masterProposal) {
        this.masterProposal = masterProposal;
    }

    @Override
    public String getLocalId() {
        return localId;
    }

    @Override
    public void cascadeDelete() {
        // Deletes only this row. The linked proposal is left in place.
        deleteFromRealm();
    }
}
