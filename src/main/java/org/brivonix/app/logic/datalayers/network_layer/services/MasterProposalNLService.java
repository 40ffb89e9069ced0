/*
 * Wraps the current user's master proposal endpoints: fetching the list, deleting one, saving a
 * new order, resetting badges, marking one read and setting its favourite state. It also fires a
 * view-tracking GET at a proposal's own address. Each public method builds its path from string
 * resources and the user ID held by UserAccessService, and builds a small JSON body where one is
 * needed. It then sends the request through the inherited API client and passes the reply to an
 * evaluate method or straight to the callback, which gets either a result or an ErrorType.
 * Tracking goes through its own GenericNetworkClient instead of the API client.
 */
package org.brivonix.app.logic.datalayers.network_layer.services;

import android.content.Context;
import android.util.Log;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.brivonix.app.R;
import org.brivonix.app.logic.constants.ErrorType;
import org.brivonix.app.logic.datalayers.business_logic_layer.RemoteCallback;
import org.brivonix.app.logic.datalayers.data_access_layer.UserAccessService;
import org.brivonix.app.logic.datalayers.network_layer.data_mapping.deserializing.MasterProposalDeserializer;
import org.brivonix.app.logic.datalayers.network_layer.network_requests.GenericNetworkClient;
import org.brivonix.app.logic.models.MasterProposal;
import org.brivonix.app.util.CollectionHelper;

public class MasterProposalNLService extends GeneralNLService {
    public MasterProposalNLService(Context context) {
        super(context);
        // Kept in a field of its own because every request method needs it for string resources
        // and for the user ID lookup.
        this.context = context;

        masterProposalDeserializer = new MasterProposalDeserializer();
        // Used only by track(), which calls a full address taken from the proposal instead of a
        // path relative to the API client.
        this.trackingNetworkClient = new GenericNetworkClient();
    }

    private final static String LOG_TAG = "MasterNLService";

    /**
     * HTTP 204 No Content: evaluateFetchResponse answers it with an empty array and does not parse
     * a body.
     */
    private static final int NO_CONTENT_CODE = 204;

    private MasterProposalDeserializer masterProposalDeserializer;

    private final Context context;

    /**
     * In this class proposals is null whenever errorType is non-null; on success errorType is null
     * and the array may be empty.
     */
    public interface MasterProposalCallback {
        public void onRequestCompletion(MasterProposal[] proposals, ErrorType errorType);
    }

    private GenericNetworkClient trackingNetworkClient;

    public interface MasterImageCallback{
        public void onRequestCompletion(InputStream imageInputStream, ErrorType errorType);
    }

    /**
     * Example: the server returns proposals with remote ids 3, 5 and 8, and sortedRemoteIds holds
     * 5; the callback gets 3 and 8 in server order, keeping the order numbers -10000 and -9998 set
     * before filtering.
     */
    public void getMasterProposals(final List<Integer> sortedRemoteIds, final MasterProposalCallback completion){
        final String path = context.getString(R.string.user_master_proposals_relative_address, UserAccessService.INSTANCE.getUserID(context));
        // The given remote ids are held locally already, so those proposals are left out.
        getApiClient().get(path, false, true, ((response, errorType) -> evaluateFetchResponse(response, errorType, (proposals, error) ->
                completion.onRequestCompletion(proposals == null ? null : Stream.of(proposals)
                        .filter(proposal -> !sortedRemoteIds.contains(proposal.getRemoteId()))
                        .toArray(MasterProposal[]::new), error))));
    }

    public void delete(MasterProposal proposal, RemoteCallback completion){
        // The item path needs the remote id, so a proposal without one fails with IDNil and no
        // request is sent.
        if(proposal.getRemoteId() == null) { completion.onRemoteRequestCompleted(ErrorType.IDNil); return; }

        final String path = context.getString(R.string.user_master_proposal_relative_address,
                UserAccessService.INSTANCE.getUserID(context),
                proposal.getRemoteId());
        getApiClient().delete(path, false, true, ((response, errorType) -> evaluateDeleteResponse(response, errorType, completion)));
    }

    public void saveNewOrder(List<MasterProposal> sortedProposals, RemoteCallback completion){
        final String path = context.getString(R.string.user_master_proposals_relative_address, UserAccessService.INSTANCE.getUserID(context));
        // The remote ids, in list order, become the sorting array of the body.
        final JSONObject params =  createPostParams(Stream.of(sortedProposals)
                .map(MasterProposal::getRemoteId).collect(Collectors.toList()));
        // A null body means createPostParams caught a JSONException.
        if(params == null) {completion.onRemoteRequestCompleted(ErrorType.SerializationFailed); return; }
        // Posts to the same collection path that getMasterProposals reads from; resetBadgeCount
        // also posts there, so only the body tells the two calls apart.
        getApiClient().post(path, params, true, true, ((response, errorType) -> evaluateRecorderResponse(response, errorType, completion)));
    }
    public void resetBadgeCount(RemoteCallback completion){

        final String path = context.getString(R.string.user_master_proposals_relative_address, UserAccessService.INSTANCE.getUserID(context));
        // The body holds the action key set to "resetBadges".
        final JSONObject params = createResetBadgeParams();
        if(params == null) {completion.onRemoteRequestCompleted(ErrorType.SerializationFailed); return; }
        getApiClient().post(path, params, true, true, ((response, errorType) -> evaluateResetBadgeRepsonse(response, errorType, completion)));
    }
    public void track(MasterProposal proposal, RemoteCallback completion) {

        final String trackingURL = proposal.getAdViewAddress();
        // A proposal without an address is logged and reported as URLInvalid without any request.
        if (trackingURL == null) {
            Log.i(LOG_TAG, "No adViewAddress found to track MasterProposal view.");
            completion.onRemoteRequestCompleted(ErrorType.URLInvalid);
            return;
        }

        // A malformed address also gives URLInvalid, so the caller cannot tell a missing address
        // from an invalid one.
        if (!trackingNetworkClient.isUrlValid(trackingURL)) {
            completion.onRemoteRequestCompleted(ErrorType.URLInvalid);

        } else {
            trackingNetworkClient.get(context, trackingURL, true,
                    ((response, errorType) -> {
                        // The response itself is ignored; only the client's errorType is
                        // forwarded.
                        completion.onRemoteRequestCompleted(errorType);
                    }));
        }
    }
    public void markAsRead(MasterProposal proposals, RemoteCallback completion){
        final String userID = UserAccessService.INSTANCE.getUserID(context);
        final String path = context.getString(
                R.string.user_master_proposal_relative_address,
                userID,
                proposals.getRemoteId());
        // The body carries the read time as whole seconds since the epoch.
        JSONObject params = createProposalReadPostParams();
        if(params == null) {completion.onRemoteRequestCompleted(ErrorType.SerializationFailed); return; }
        // Only the client's errorType is forwarded; the response status is not examined here.
        getApiClient().post(path, params, true, true, ((response, errorType) -> completion.onRemoteRequestCompleted(errorType)));

    }
    /**
     * Returns null on JSONException; each caller turns that into SerializationFailed.
     */
    private JSONObject createResetBadgeParams(){
        try{
            return new JSONObject().put(context.getString(R.string.param_key_master_profile_action),"resetBadges");
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString(), e);
            return null;
        }
    }
    public void updateFavouriteState(MasterProposal proposal,
                                     final boolean isFavourite,
                                     RemoteCallback completion){
        final String userID = UserAccessService.INSTANCE.getUserID(context);
        final String path = context.getString(R.string.user_master_proposal_relative_address, userID, proposal.getRemoteId());

        // The body is a single boolean under the favourite key, so true and false go through the
        // same endpoint.
        JSONObject params = createUpdateFavouriteParams(isFavourite);
        if(params == null) {completion.onRemoteRequestCompleted(ErrorType.SerializationFailed); return;}
        getApiClient().post(path, params, true, true, ((response, errorType) -> completion.onRemoteRequestCompleted(errorType)));
    }

    private JSONObject createPostParams(List<Integer> proposalIds){
        JSONObject params;
        try {
            // Wraps the ids in a JSONArray under the sorting key; returns null on JSONException,
            // which saveNewOrder reports as SerializationFailed.
            params = new JSONObject().put(context.getString(R.string.param_key_master_proposal_sorting), new JSONArray(proposalIds));
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString(), e);
            return null;
        }
        return params;

    }
    private JSONObject createUpdateFavouriteParams(boolean markFavourite){
        JSONObject params;
        try {
            params = new JSONObject().put(context.getString(R.string.param_key_master_proposal_set_favorite), markFavourite);
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString(), e);
            return null;
        }
        return params;

    }
    private JSONObject createProposalReadPostParams(){
        JSONObject params = null;
        try {
            // Integer division truncates: a time of 5,999 ms gives 5.
            params = new JSONObject().put(context.getString(R.string.param_key_master_proposal_readOn),new Date().getTime()/1000);
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString(), e);
            return null;
        }
        return params;
    }

    /**
     * Fetched proposals are numbered from this value upward in response order, so the third one
     * gets -9998.
     */
    private static final int LOWEST_ORDER_NUMBER = -10000;
    /**
     * @param response cannot be null if errorType is nil
     */
    private void evaluateFetchResponse(Response response, ErrorType errorType, MasterProposalCallback completion){
        // A client-side error is reported first, before the response is touched.
        if(errorType != null) {
            completion.onRequestCompletion(null, errorType);
            return;
        }
        // A non-null status error from the inherited mapper ends the call with no data.
        final ErrorType error = mapResponseWithDataToErrorType(response);
        if(error != null){
            completion.onRequestCompletion(null, error);
            return;
        }

        // Reached only when the mapper above returned null for this response.
        if(response.code() == NO_CONTENT_CODE){
            // no master proposals present
            MasterProposal[] emptyArray = new MasterProposal[0];
            completion.onRequestCompletion(emptyArray, null);
            return;
        }

        try {
            // Reading the body or parsing it as a JSON array can throw; both cases end in
            // DeserializationFailed in the catch below.
            JSONArray jsonArray = new JSONArray(response.body().string());

            MasterProposal[] proposals = CollectionHelper.castArrayTo(
                    masterProposalDeserializer.deserializeArray(context, jsonArray), MasterProposal.class);
            // castArrayTo returning null is also treated as a deserialization failure.
            if(proposals == null) {completion.onRequestCompletion(null, ErrorType.DeserializationFailed); return;}

            for (int i = 0; i < proposals.length; i++) {
                proposals[i].setOrderNumber(LOWEST_ORDER_NUMBER + i);
            }
            completion.onRequestCompletion(proposals, null);

        } catch (JSONException | IOException e) {
            Log.e(LOG_TAG, e.toString(), e);
            completion.onRequestCompletion(null, ErrorType.DeserializationFailed);
        }
    }
    /**
     * @param response cannot be null if errorType is nil
     */
    private void evaluateResetBadgeRepsonse(Response response, ErrorType errorType, RemoteCallback completion){
        if(errorType != null){
            completion.onRemoteRequestCompleted(errorType);
            return;
        }
        // isSuccessful is true only for codes 200–299; any other status becomes OtherError.
        if(!response.isSuccessful()){
            completion.onRemoteRequestCompleted(ErrorType.OtherError);
            return;
        }
        completion.onRemoteRequestCompleted(null);
    }
    /**
     * @param response cannot be null if errorType is nil
     */
    private void evaluateDeleteResponse(Response response, ErrorType errorType, RemoteCallback completion){
        // When a response exists, its status is mapped first and a status error takes priority
        // over the client's errorType; only if that mapping gives null is errorType (possibly
        // null) forwarded.
        final ErrorType error = response != null ? mapResponseWithoutDataToError(response.code()) : null;
        if(error != null){completion.onRemoteRequestCompleted(error); return;}
        completion.onRemoteRequestCompleted( errorType);
    }
    /**
     * @param response cannot be null if errorType is nil
     */
    private void evaluateRecorderResponse(Response response, ErrorType errorType, RemoteCallback completion){
        // Same order of checks as evaluateDeleteResponse, used for the reply to saveNewOrder.
        final ErrorType error = response != null ? mapResponseWithoutDataToError(response.code()) : null;
        if(error != null){completion.onRemoteRequestCompleted(error); return;}
        completion.onRemoteRequestCompleted( errorType);
    }
}
