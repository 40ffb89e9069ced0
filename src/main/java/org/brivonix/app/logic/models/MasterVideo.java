/*
 * Persists one video attached to a master's proposal: its video id, preview image size, URL, and a
 * type stored as the int code of a MasterVideoType. The masterProposal back-reference is set and
 * cleared by the proposal's video list proxy. getPreviewImageURL depends on that link, because the
 * preview address is built from the owning proposal's remote id together with the current user's
 * id and this video's id.
 */
package org.brivonix.app.logic.models;

import android.content.Context;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.UUID;

import org.brivonix.app.R;
import org.brivonix.app.logic.constants.MasterVideoType;
import org.brivonix.app.logic.datalayers.data_access_layer.UserAccessService;

public class MasterVideo extends RealmObject implements Model, ImageDisplayable {
    private static final String LOG_TAG = "MasterVideo";

    @PrimaryKey
    private String localId;

    private String videoId;
    private int imageWidth;
    private int imageHeight;
    private String url;
    private int type;

    private MasterProposal masterProposal;

    public MasterVideo() {
    }

    /**
     * The name argument becomes videoId, and height comes before width in this parameter list.
     */
    public MasterVideo(String name, int imageHeight, int imageWidth, String url, MasterVideoType type) {
        this.localId = UUID.randomUUID().toString();
        this.videoId = name;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.url = url;
        // Only the enum's int value is stored, and getType returns that raw code.
        this.type = type.getValue();
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    @Override
    public String getLocalId() {
        return null;
    }

    @Override
    public void cascadeDelete() {
        // Deletes only this video; the owning proposal is left in place.
        this.deleteFromRealm();
    }

    public MasterProposal getMasterProposal() {
        return masterProposal;
    }

    public void setMasterProposal(MasterProposal masterProposal) {
        this.masterProposal = masterProposal;
    }

    /**
     * Appends the formatted relative address to the base address, filling it with the user id, the
     * proposal's remote id and videoId in that order; it throws NullPointerException if
     * masterProposal is null.
     */
    public String getPreviewImageURL(Context context) {
        return context.getString(R.string.base_address) + context.getString(R.string.user_master_image_relative_address,
                UserAccessService.INSTANCE.getUserID(context), masterProposal.getRemoteId(), this.videoId);
    }

}
