/*
 * Turns a master proposal JSON object into a MasterProposal, including its images and videos.
 * deserialize reads the remote id, builds the proposal with it and hands it to the proposal-taking
 * updateFromJSON. That overload fills every field and appends the images and videos produced by
 * the nested deserializers. The string-id overload always throws. JSON errors are logged and give
 * null from both deserialize and the proposal overload.
 */
package org.brivonix.app.logic.datalayers.network_layer.data_mapping.deserializing;

import android.content.Context;
import android.util.Log;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.brivonix.app.R;
import org.brivonix.app.logic.datalayers.network_layer.data_mapping.Deserializer;
import org.brivonix.app.logic.models.HandbookGroup;
import org.brivonix.app.logic.models.MasterImage;
import org.brivonix.app.logic.models.MasterProposal;
import org.brivonix.app.logic.models.MasterVideo;

public class MasterProposalDeserializer extends Deserializer {

    private static final String LOG_TAG = "MsProposalDeserializer";

    /**
     * Nested deserializers are kept per instance and reused for every proposal.
     */
    private MasterImageDeserializer masterImageDeserializer = new MasterImageDeserializer();

    private MasterVideoDeserializer masterVideoDeserializer = new MasterVideoDeserializer();

    @Override
    public Object deserialize(Context context, JSONObject jsonObject) {

        try {
            int remoteId = jsonObject.getInt(context.getString(R.string.param_key_master_proposal_id));
            // Create a proposal with the remote id. All other params should be filled in updateFromJson.
            MasterProposal proposal = new MasterProposal(remoteId);
            // The overload's result is returned directly, so a parse failure there makes this
            // return null too.
            return updateFromJSON(proposal, context, jsonObject);

        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString(), e);
            return null;
        }
    }

    @Override
    public boolean updateFromJSON(String id, Context context, JSONObject jsonObject) {
        throw new UnsupportedOperationException(LOG_TAG + " / " + HandbookGroup.class.getSimpleName() + " can not be updated from JSON");
    }

    public MasterProposal updateFromJSON(MasterProposal proposal, Context context, JSONObject jsonObject) {
        try {
            // The remote id is written again here, so this overload also works on a proposal that
            // was not built by deserialize.
            proposal.setRemoteId(jsonObject.getInt(context.getString(R.string.param_key_master_proposal_id)));
            proposal.setTitle(jsonObject.getString(context.getString(R.string.param_key_master_proposal_title)));
            proposal.setUniversityTitle(jsonObject.getString(context.getString(R.string.param_key_master_proposal_university_title)));
            proposal.setContent(jsonObject.getString(context.getString(R.string.param_key_master_proposal_content)));
            // readOn is an integer: any value above 0 marks the proposal as read, while 0 or a
            // negative number leaves it unread.
            proposal.setIsRead(jsonObject.getInt(context.getString(R.string.param_key_master_proposal_profile_readOn)) > 0);
            proposal.setIsFavorite(jsonObject.getBoolean(context.getString(R.string.param_key_master_proposal_profile_favorite)));
            // A proposal is new only when it is neither read nor favourite. For example, readOn 0
            // with favourite false gives new, and readOn 3 gives not new whatever the favourite
            // flag is.
            proposal.setIsNew(!proposal.isRead() && !proposal.isFavourite());

            String adViewAddress = parseString(jsonObject, context.getString(R.string.param_key_master_proposal_ad_view_address), null);
            // A missing, null or empty address is stored as an empty string, while the PDF export
            // below keeps a missing value as null.
            adViewAddress = adViewAddress == null || adViewAddress.isEmpty() ? "" : adViewAddress;
            proposal.setAdViewAddress(adViewAddress);

            String pdfExport = parseString(jsonObject, context.getString(R.string.param_key_master_proposal_pdf_export), null);
            proposal.setPdfExport(pdfExport);

            // Images and videos are optional keys. When present, null entries in the deserialized
            // array are dropped, and the rest are appended to the proposal's existing list rather
            // than replacing it.
            if(jsonObject.has(context.getString(R.string.param_key_master_proposal_images))) {
                final List<MasterImage> images =
                        Stream.of(masterImageDeserializer.deserializeArray(context,
                                jsonObject.getJSONArray(context.getString(R.string.param_key_master_proposal_images))))
                                .filter(o -> o != null)
                                .map(o -> (MasterImage)o).collect(Collectors.toList());

                proposal.getMasterImages().addAll(images);
            }

            if(jsonObject.has(context.getString(R.string.param_key_master_proposal_videos))) {
                final List<MasterVideo> videos =
                        Stream.of(masterVideoDeserializer.deserializeArray(context,
                                jsonObject.getJSONArray(context.getString(R.string.param_key_master_proposal_videos))))
                                .filter(o -> o != null)
                                .map(o -> (MasterVideo)o).collect(Collectors.toList());

                proposal.getMasterVideos().addAll(videos);
            }

            return proposal;

        } catch (JSONException e) {
            // Fields set before the failing key stay on the proposal object, but the caller gets
            // null.
            Log.e(LOG_TAG, e.toString(), e);
            return null;
        }
    }
}
