/*
 * Sends handbook requests for the current user to the backend through the inherited API client and
 * turns each response into a callback result. Each public method builds an address from string
 * resources, rejects missing remote ids before any request, builds a JSON body with a private
 * helper, and hands the client a completion lambda. That lambda reports a transport error first,
 * then an error mapped from the response, and only then parses the body. Adding a handbook also
 * stores it locally through the deserializer and places any of its modules that have no term into
 * one newly created term.
 */
package org.brivonix.app.logic.datalayers.network_layer.services;

import android.content.Context;
import android.util.Log;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.io.IOException;
import java.util.List;

import kotlin.Unit;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.brivonix.app.R;
import org.brivonix.app.logic.constants.ErrorType;
import org.brivonix.app.logic.constants.ResponseCode;
import org.brivonix.app.logic.datalayers.business_logic_layer.RemoteCallback;
import org.brivonix.app.logic.datalayers.data_access_layer.TermAccessService;
import org.brivonix.app.logic.datalayers.data_access_layer.UserAccessService;
import org.brivonix.app.logic.datalayers.network_layer.data_mapping.deserializing.HandbookDeserializer;
import org.brivonix.app.logic.models.Handbook;
import org.brivonix.app.logic.models.Term;

/**
 * Represents the network layer service for handling handbooks.
 */
public class HandbookNLService extends GeneralNLService {
    private static final String LOG_TAG = "HandbookNLService";
    private final Context context;
    /**
     * Used only by evaluateAddResponse, which both parses the response and persists the added
     * handbook, returning its id.
     */
    private HandbookDeserializer handbookDeserializer;

    public HandbookNLService(Context context) {
        super(context);
        this.context = context;
        this.handbookDeserializer = new HandbookDeserializer();
    }

    //- MARK: Handbook addition to HandbookGroup

    /**
     * Adds a handbook to a handbook group via the handbook group remote id and the program id of the handbook to be added
     */
    public void addHandbookToHandbookGroup(int programID, int handbookGroupRemoteID, HandbookAdditionCallback callback) {
        // The address combines the current user's id with the remote id of the target group, so
        // the group must already exist remotely.
        final String remoteAdress = context.getString(R.string.user_handbooks_relative_address, UserAccessService.INSTANCE.getUserID(context), handbookGroupRemoteID);
        JSONObject params = createPostParams(programID);
        // createPostParams returns null only when put throws JSONException; the caller then gets
        // SerializationFailed and no request is sent.
        if (params == null) {
            callback.onAdditionRequestCompletion(null, ErrorType.SerializationFailed);
            return;
        }
        BiConsumerWithError<Response> completion = (response, error) -> evaluateAddResponse(response, error, callback);
        this.getApiClient().post(remoteAdress, params, false, true, completion);
    }

    public void doesHandbookExist(int handbookID, HandbookExistenceCallback callback) {
        // Unlike the user-scoped calls, this address is built from the handbook id alone, with no
        // user id.
        String remoteAddress = context.getString(R.string.handbook_relative_address, handbookID);
        BiConsumerWithError<Response> completion = (response, error) -> evaluateCheckResponse(response, error, callback);
        this.getApiClient().get(remoteAddress, false, false, completion);
    }

    public void mergeHandbooks(Handbook source, Handbook destination, List<org.brivonix.app.logic.models.Module> modules, RemoteCallback callback) {
        // Both handbooks and the source group need remote ids because the address and the body use
        // them; the destination group's id is only compared below.
        if (source.getRemoteID() == null || destination.getRemoteID() == null || source.getHandbookGroup().getRemoteId() == null) {
            callback.onRemoteRequestCompleted(ErrorType.IDNil);
            return;
        }
        // Merging is only allowed inside one group, since the address carries the source group's
        // id. If the destination group's id is null, equals returns false and DataInvalid is
        // reported rather than a crash.
        if (!source.getHandbookGroup().getRemoteId().equals(destination.getHandbookGroup().getRemoteId())) {
            callback.onRemoteRequestCompleted(ErrorType.DataInvalid);
            return;
        }
        String remoteAddress = context.getString(R.string.user_handbook_relative_address, UserAccessService.INSTANCE.getUserID(context),
                source.getHandbookGroup().getRemoteId(), destination.getRemoteID());
        // Module remote ids are copied in list order into a plain int array. For example, modules
        // with ids 2 and 5 give {2, 5}, and an empty list gives an empty array that is still sent.
        int[] modIds = new int[modules.size()];
        for (int i = 0; i < modules.size(); i++) {
            modIds[i] = modules.get(i).getRemoteID();
        }
        JSONObject postParams = createPostParamsForMergeRequest(source.getRemoteID(), modIds);
        if (postParams == null) {
            callback.onRemoteRequestCompleted(ErrorType.SerializationFailed);
            return;
        }
        // The inner result handler is a function that must return Unit, so the lambda forwards the
        // mapped error, or null on success, and then returns Unit.INSTANCE.
        getApiClient().post(remoteAddress, postParams, false, true, (response, errorType) -> evaluateEmptyResponse(response, errorType, error -> {
            callback.onRemoteRequestCompleted(error);
            return Unit.INSTANCE;
        }));
    }

    /**
     * Allows the deletion of a handbook
     *
     * @param callback Calls back to the remote caller
     */
    public void deleteHandbook(Handbook handbook, boolean async, HandbookCallback callback) {
        // Both ids are needed to build the address; a missing one is reported as IDNil and no
        // request is sent.
        if (handbook.getRemoteID() == null || handbook.getHandbookGroup().getRemoteId() == null) {
            callback.onHandbookRequestCompletion(ErrorType.IDNil);
            return;
        }
        String address = context.getString(R.string.user_handbook_relative_address, UserAccessService.INSTANCE.getUserID(context),
                handbook.getHandbookGroup().getRemoteId(), handbook.getRemoteID());
        // The async flag is passed straight to the client, while the error is forwarded through
        // the same Unit-returning handler pattern as the merge.
        this.getApiClient().delete(address, async, true, (response, error) -> evaluateEmptyResponse(response, error, resultError -> {
            callback.onHandbookRequestCompletion(resultError);
            return Unit.INSTANCE;
        }));
    }

    //- MARK: Helper
    private JSONObject createPostParams(int programID) {
        JSONObject object = new JSONObject();
        try {
            object.put(context.getString(R.string.param_key_handbook_programID), programID);
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString(), e);
            return null;
        }
        return object;
    }

    private JSONObject createPostParamsForMergeRequest(int sourceID, int[] moduleIds) {
        JSONObject object = new JSONObject();
        try {
            object.put(context.getString(R.string.param_key_handbook_source_id), sourceID);
            // The int array becomes a JSON array, so {2, 5} is sent as [2, 5] under the module ids
            // key next to the source handbook id.
            object.put(context.getString(R.string.param_key_handbook_module_ids), new JSONArray(moduleIds));
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString(), e);
            return null;
        }
        return object;
    }

    private void evaluateCheckResponse(Response response, ErrorType errorType, HandbookExistenceCallback callback) {
        // Every failure path reports existence as false with null text fields, so callers must
        // check the error before trusting the boolean.
        if (errorType != null) {
            callback.onExistenceRequestCompletion(false, null, null, null, null, errorType);
            return;
        }
        ErrorType type = mapResponseWithDataToErrorType(response);
        if (type != null) {
            callback.onExistenceRequestCompletion(false, null, null, null, null, type);
            return;
        }
        try {
            JSONObject data = new JSONObject(response.body().string());
            // getInt and getString throw JSONException when a key is missing, which ends in
            // DeserializationFailed even if the request itself succeeded.
            int statusCode = data.getInt(context.getString(R.string.param_key_message_statusCode));
            String message = data.getString(context.getString(R.string.param_key_message_message));
            String university = data.getString(context.getString(R.string.param_key_message_university));
            String course = data.getString(context.getString(R.string.param_key_message_course));
            String degree = data.getString(context.getString(R.string.param_key_message_degree));

            // Existence is true only when the statusCode inside the body equals
            // ResponseCode.SUCCESS; the message, university, course and degree are returned either
            // way.
            callback.onExistenceRequestCompletion(statusCode == ResponseCode.SUCCESS.getValue()/*Success*/, message, university, course, degree, null);
        } catch (JSONException | IOException e) {
            Log.e(LOG_TAG, e.toString(), e);
            callback.onExistenceRequestCompletion(false, null, null, null, null, ErrorType.DeserializationFailed);
        }
    }


    private void evaluateAddResponse(Response response, ErrorType errorType, HandbookAdditionCallback callback) {
        if (errorType != null) {
            callback.onAdditionRequestCompletion(null, errorType);
            return;
        }
        ErrorType type = mapResponseWithDataToErrorType(response);
        if (type != null) {
            callback.onAdditionRequestCompletion(null, type);
            return;
        }
        try {
            JSONObject data = new JSONObject(response.body().string());
            // A null id means the handbook could not be parsed or saved, and no term is created in
            // that case.
            String id = handbookDeserializer.deserializeAndSave(context, data);
            if (id == null) {
                callback.onAdditionRequestCompletion(null, ErrorType.DeserializationFailed);
                return;
            }

            // try-with-resources closes the access service after the fetch and term creation, and
            // only afterwards is the id reported to the caller.
            try (TermAccessService termAccess = new TermAccessService()) {
                Handbook handbook = termAccess.fetch(id, Handbook.class);
                // The returned term is not used here; the call matters only for its side effect of
                // assigning modules.
                createTermForUnassignedModules(termAccess, handbook.getModules());
            }
            callback.onAdditionRequestCompletion(id, null);
        } catch (JSONException | IOException e) {
            Log.e(LOG_TAG, e.toString(), e);
            callback.onAdditionRequestCompletion(null, ErrorType.DeserializationFailed);
        }
    }

    /**
     * Collects the modules whose term list is empty and returns null without creating anything
     * when there are none. For example, with three modules of which one has no term, one term is
     * created holding that single module.
     */
    private Term createTermForUnassignedModules(TermAccessService service, List<org.brivonix.app.logic.models.Module> modules) {
        List<org.brivonix.app.logic.models.Module> unassignedModules = Stream.of(modules).filter(module -> module.getTerms().isEmpty()).collect(Collectors.toList());
        if (unassignedModules.isEmpty()) {
            return null;
        }
        // The term is created once, before the loop, so all unassigned modules end up in the same
        // term.
        Term unassignedTerm = service.create(Integer.MAX_VALUE, null);
        Stream.of(unassignedModules).forEach(module -> {
            // Each module is added inside its own transaction run by the service, which keeps the
            // change to the term's module list within a transaction.
            service.executeTransaction(realm -> {
                unassignedTerm.getModules().add(module);
            });
        });
        return unassignedTerm;
    }

    /**
     * Public interface enabling a caller to react to the results of a certain operation of this network layer service.
     */
    public interface HandbookAdditionCallback {
        /**
         * Informs the caller of the results of the network operation. On success this will hold the id of the added handbook.
         *
         * @param handbookID - - Holds the id of the added handbook
         * @param error      - - Holds an ErrorType indicating how the operation turned out.
         */
        void onAdditionRequestCompletion(String handbookID, ErrorType error);
    }

    /**
     * The reason parameter receives the message field of the response body, and the other three
     * strings come from fields of the same body.
     */
    public interface HandbookExistenceCallback {
        /**
         * Informs the caller of whether the given handbook already exists in the backend
         *
         * @param existenceStatus - - Holds whether the handbook exists in the backend
         * @param error           - - Holds an ErrorType indicating how the operation turned out.
         */
        void onExistenceRequestCompletion(boolean existenceStatus, String reason, String university, String course, String degree, ErrorType error);
    }

    /**
     * Used by deleteHandbook; a null error means the deletion request succeeded.
     */
    public interface HandbookCallback {
        /**
         * Informs the remote caller of the result of the operation.
         *
         * @param error - - Holds an ErrorType indicating what type of error occurred. If not nil, the deletion failed.
         */
        void onHandbookRequestCompletion(ErrorType error);
    }

}
