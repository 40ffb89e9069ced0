package org.brivonix.app.logic.datalayers.network_layer.services;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.brivonix.app.R;
import org.brivonix.app.logic.constants.ErrorType;
import org.brivonix.app.logic.datalayers.business_logic_layer.RemoteCallback;
import org.brivonix.app.logic.datalayers.data_access_layer.UserAccessService;
import org.brivonix.app.logic.datalayers.network_layer.data_mapping.deserializing.HandbookGroupDeserializer;
import org.brivonix.app.logic.datalayers.network_layer.data_mapping.serializing.HandbookGroupSerializer;
import org.brivonix.app.logic.datalayers.network_layer.data_mapping.serializing.RecordOfStudySerializer;
import org.brivonix.app.logic.datalayers.network_layer.network_requests.NetworkRequestQueue;
import org.brivonix.app.logic.datalayers.network_layer.network_requests.requests.Request;
import org.brivonix.app.logic.models.HandbookGroup;
import org.brivonix.app.logic.models.export_models.RecordOfStudies;
import org.brivonix.app.util.CollectionHelper;

/**
 * Represents the network layer service for the handling of handbook groups
 */
public class HandbookGroupNLService extends GeneralNLService {
    private static final String LOG_TAG = "HandbookGroupNLService";
    private final Context context;
    private HandbookGroupDeserializer handbookGroupDeserializer;
    private HandbookGroupSerializer handbookGroupSerializer;
    private RecordOfStudySerializer recordOfStudySerializer;

    /**
     * Public initializer.
     */
    public HandbookGroupNLService(Context context) {
        super(context);
        this.context = context;
        this.handbookGroupDeserializer = new HandbookGroupDeserializer();
        this.handbookGroupSerializer = new HandbookGroupSerializer(context);
        this.recordOfStudySerializer = new RecordOfStudySerializer(context);
    }

    //- MARK: HandbookGroup creation
    /**
     * Attempts to create a new handbook group from a given program id.
     */
    public void createHandbookGroupFromProgramID(int programId, HandbookGroupCreationCallback callback) {
        // The same user-scoped group collection address is also used by downloadSharedHandbook
        // (with PATCH) and downloadRecordOfStudies (with POST and a PDF content type). Only the
        // method and payload differ between the three calls.
        String remoteAdress = context.getString(R.string.user_handbook_groups_relative_address, UserAccessService.INSTANCE.getUserID(context));
        JSONObject params = createPostParams(programId);
        // A null map means the program id could not be written into JSON. The caller is told
        // synchronously and no request is sent.
        if (params == null) {
            callback.onCreationRequestCompletion(null, ErrorType.SerializationFailed);
            return;
        }
        // The reply is evaluated as a full handbook group, so the creation callback receives the
        // deserialized group rather than just an id.
        BiConsumerWithError<Response> completion = (response, errorType) -> {
            this.evaluateHandbookGroupData(response, errorType, callback);
        };
        getApiClient().post(remoteAdress, params, false, true, completion);
    }


    /**
     * Shares a current handbookgroup
     *
     * @param group The handbook group that you want to share
     * @param callback A callback containing the generated share address
     */
    public void shareHandbookGroup(HandbookGroup group, String name, String message, boolean includeNotes, boolean includeAppointments, HandbookGroupShareCallback callback) {
        // The remote id is part of the request address, so a group without one cannot be shared
        // and no request is made.
        if (group.getRemoteId() == null) {
            callback.onShareRequestCompletion(null, ErrorType.IDNil);
            return;
        }

        // The program id is read from the group's main handbook and sent in the body together with
        // the name, message and both include flags.
        JSONObject params = createShareParams(name, message, includeNotes, includeAppointments, group.getMainHandbook().getProgramId());
        if (params == null) {
            callback.onShareRequestCompletion(null, ErrorType.SerializationFailed);
            return;
        }
        String remoteAddress = context.getString(R.string.user_handbook_group_relative_address, UserAccessService.INSTANCE.getUserID(context), group.getRemoteId());
        BiConsumerWithError<Response> response = (response1, errorType) -> {
            this.evaluateShareResponse(response1, errorType, callback);
        };
        getApiClient().patch(remoteAddress, params, false, true, response);
    }

    /**
     * Downloads the shared handbook via a share id
     *
     * @param id The id with which the handbook was shared
     * @param callback Callback with the newly generated handbook group
     */
    public void downloadSharedHandbook(String id, HandbookGroupCreationCallback callback) {
        // The share id travels in the body, not in the address. The reply is evaluated exactly
        // like a newly created group.
        JSONObject params = createSharedHandbookDownloadParams(id);
        if (params == null) {
            callback.onCreationRequestCompletion(null, ErrorType.SerializationFailed);
            return;
        }

        String remoteAddress = context.getString(R.string.user_handbook_groups_relative_address, UserAccessService.INSTANCE.getUserID(context));
        BiConsumerWithError<Response> response = (response1, errorType) -> {
            this.evaluateHandbookGroupData(response1, errorType, callback);
        };
        getApiClient().patch(remoteAddress, params, false, true, response);
    }

    /**
     * Downloads the metadata for a shared handbook via a share id
     *
     * @param id The id with which the handbook was shared
     * @param callback Callback with the metadata of the shared handbook
     */
    public void getMetaDataForSharedHandbook(String id, HandbookGroupShareMetaCallback callback) {
        // Unlike the download, the share id is part of the address here, and only metadata fields
        // are read from the reply.
        String remoteAddress = context.getString(R.string.user_handbook_groups_relative_address_sharing, UserAccessService.INSTANCE.getUserID(context), id);
        BiConsumerWithError<Response> response = (response1, errorType) -> {
            this.evaluateShareMetadataResponse(response1, errorType, callback);
        };
        getApiClient().get(remoteAddress, false, true, response);
    }

    /**
     * Fetches all handbook groups in the context of the current user.
     */
    public void fetchAllHandbookGroups(HandbookGroupsFetchCallback callback) {
        String remoteAdress = context.getString(R.string.user_handbook_groups_relative_address, UserAccessService.INSTANCE.getUserID(context));
        BiConsumerWithError<Response> completion = (response, errorType) -> {
            this.evaluateHandbookGroupArrayData(response, errorType, callback);
        };
        getApiClient().get(remoteAdress, false, true, completion);
    }

    /**
     * Deletes a handbook group in the context of the current user.
     */
    public void deleteHandbookGroup(HandbookGroup group, boolean async, RemoteCallback callback) {
        if (group.getRemoteId() == null) {
            callback.onRemoteRequestCompleted(ErrorType.IDNil);
            return;
        }
        String remoteAddress = context.getString(R.string.user_handbook_group_relative_address, UserAccessService.INSTANCE.getUserID(context), group.getRemoteId());
        BiConsumerWithError<Response> completion = (response, errorType) -> {
            // Only the status code is evaluated; the response body is never read.
            this.evaluateEmptyResponse(response, errorType, callback);
        };
        // The async flag goes straight to the client instead of through the request queue that
        // updateHandbookGroup uses.
        getApiClient().delete(remoteAddress, async, true, completion);
    }

    public void updateHandbookGroup(HandbookGroup group, boolean async, RemoteCallback callback) {
        // In async mode the update is queued by local id and every pending queued request is then
        // executed. The remote-id and serialization checks below apply only to the direct path.
        if (async) {
            Request request = Request.createHandbookGroupUpdateRequest(1, group.getLocalId(), callback);
            NetworkRequestQueue.getInstance().appendRequest(request);
            NetworkRequestQueue.getInstance().executeAll(context);
            return;
        }
        if (group.getRemoteId() == null) {
            callback.onRemoteRequestCompleted(ErrorType.IDNil);
            return;
        }
        // Serialize the data
        JSONObject serializedObject = handbookGroupSerializer.serialize(group);
        // A null serializer result is reported as SerializationFailed and nothing is sent.
        if (serializedObject == null) {
            callback.onRemoteRequestCompleted(ErrorType.SerializationFailed);
            return;
        }
        String remoteAddress = context.getString(R.string.user_handbook_group_relative_address, UserAccessService.INSTANCE.getUserID(context), group.getRemoteId());
        BiConsumerWithError<Response> completion = (response, errorType) -> {
            this.evaluateUpdateResponse(response, errorType, callback);
        };
        // Sent as PUT. evaluateUpdateResponse checks the status with the data-aware mapper but
        // never reads the body.
        getApiClient().put(remoteAddress, serializedObject, false, true, completion);
    }

    //MARK: PdF
    /**
     * Downloads the transcript of record for the current record of studies.
     */
    public void downloadRecordOfStudies(RecordOfStudies recordOfStudies, TranscriptOfRecordCallback callback) {
        // An export with no modules is rejected locally as DataInvalid, before any serialization
        // or network call.
        if (recordOfStudies.getModules().isEmpty()) {
            callback.onTranscriptRequestCompletion(null, ErrorType.DataInvalid);
            return;
        }

        JSONObject postParams = recordOfStudySerializer.serialize(recordOfStudies);
        if (postParams == null) {
            callback.onTranscriptRequestCompletion(null, ErrorType.SerializationFailed);
        } else {
            BiConsumerWithError<Response> completion = (response, errorType) -> {
                this.evaluateExportResponse(response, errorType, callback);
            };
            String remoteAddress = context.getString(R.string.user_handbook_groups_relative_address, UserAccessService.INSTANCE.getUserID(context));
            // This overload passes application/pdf as the content type. evaluateExportResponse
            // hands the raw body bytes to the callback unparsed.
            getApiClient().post(remoteAddress, postParams, false, true, "application/pdf", completion);
        }
    }

    /* HELPER METHODS */
    private void evaluateExportResponse(Response response, ErrorType errorType, TranscriptOfRecordCallback callback) {
        // Every evaluate helper follows the same order: a transport error from the client wins,
        // then the response status is mapped, and only then is the body read. On every path the
        // callback is invoked exactly once.
        if (errorType != null) {
            callback.onTranscriptRequestCompletion(null, errorType);
            return;
        }
        ErrorType type = mapResponseWithDataToErrorType(response);
        if (type != null) {
            callback.onTranscriptRequestCompletion(null, type);
            return;
        }
        try {
            // A read failure is reported as DataInvalid here, whereas the JSON-based helpers
            // report DeserializationFailed.
            callback.onTranscriptRequestCompletion(response.body().bytes(), null);
        } catch (IOException e) {
            Log.e(LOG_TAG, e.toString(), e);
            callback.onTranscriptRequestCompletion(null, ErrorType.DataInvalid);
        }
    }

    private void evaluateEmptyResponse(Response response, ErrorType errorType, RemoteCallback completion) {
        if (errorType != null) {
            completion.onRemoteRequestCompleted(errorType);
            return;
        }
        // Uses the status-only mapper with response.code(), so success needs no body.
        ErrorType error = mapResponseWithoutDataToError(response.code());
        if (error != null) {
            completion.onRemoteRequestCompleted(error);
            return;
        }
        completion.onRemoteRequestCompleted(null);
    }

    private void evaluateShareResponse(Response response, ErrorType errorType, HandbookGroupShareCallback callback) {
        if (errorType != null) {
            callback.onShareRequestCompletion(null, errorType);
            return;
        }
        ErrorType type = mapResponseWithDataToErrorType(response);
        if (type != null) {
            callback.onShareRequestCompletion(null, type);
            return;
        }
        try {
            // The body carries only the share id. The callback receives it already formatted into
            // a share address, not the raw id.
            JSONObject data = new JSONObject(response.body().string());
            String id = data.getString(context.getString(R.string.param_key_handbookgroup_share_id));
            callback.onShareRequestCompletion(context.getString(R.string.handbook_share_address, id), null);
        } catch (JSONException | IOException e) {
            Log.e(LOG_TAG, e.toString(), e);
            callback.onShareRequestCompletion(null, ErrorType.DeserializationFailed);
        }
    }

    private void evaluateShareMetadataResponse(Response response, ErrorType errorType, HandbookGroupShareMetaCallback callback) {
        if (errorType != null) {
            // All five metadata fields are null whenever an error is reported.
            callback.onShareRequestCompletion(null, null, null, null, null, errorType);
            return;
        }
        ErrorType type = mapResponseWithDataToErrorType(response);
        if (type != null) {
            callback.onShareRequestCompletion(null, null, null, null, null, type);
            return;
        }
        try {
            JSONObject data = new JSONObject(response.body().string());
            // Every key is required. getString throws on a missing key, so one absent field turns
            // the whole reply into DeserializationFailed.
            String name = data.getString(context.getString(R.string.param_key_handbook_share_name));
            String message = data.getString(context.getString(R.string.param_key_handbook_share_message));
            String university = data.getString(context.getString(R.string.param_key_handbook_share_university));
            String course = data.getString(context.getString(R.string.param_key_handbook_share_course));
            String degree = data.getString(context.getString(R.string.param_key_handbook_share_degree));

            callback.onShareRequestCompletion(name, message, university, course, degree, null);
        } catch (JSONException | IOException e) {
            Log.e(LOG_TAG, e.toString(), e);
            callback.onShareRequestCompletion(null, null, null, null, null,  ErrorType.DeserializationFailed);
        }
    }

    private void evaluateUpdateResponse(Response response, ErrorType errorType, RemoteCallback completion) {
        if (errorType != null) {
            completion.onRemoteRequestCompleted(errorType);
            return;
        }
        ErrorType type = mapResponseWithDataToErrorType(response);
        if (type != null) {
            completion.onRemoteRequestCompleted(type);
            return;
        }
        completion.onRemoteRequestCompleted(null);
    }

    private void evaluateHandbookGroupData(Response response, ErrorType errorType, HandbookGroupCreationCallback callback) {
        if (errorType != null) {
            callback.onCreationRequestCompletion(null, errorType);
            return;
        }
        ErrorType type = mapResponseWithDataToErrorType(response);
        if (type != null) {
            callback.onCreationRequestCompletion(null, type);
            return;
        }
        try {
            JSONObject data = new JSONObject(response.body().string());
            HandbookGroup group = handbookGroupDeserializer.deserialize(context, data);
            // The deserializer reports an unusable object by returning null instead of throwing,
            // so that case is checked separately from the catch below.
            if (group == null) {
                callback.onCreationRequestCompletion(null, ErrorType.DeserializationFailed);
                return;
            }
            callback.onCreationRequestCompletion(group, null);
        } catch (JSONException | IOException e) {
            Log.e(LOG_TAG, e.toString(), e);
            callback.onCreationRequestCompletion(null, ErrorType.DeserializationFailed);
        }
    }

    private void evaluateHandbookGroupArrayData(Response response, ErrorType errorType, HandbookGroupsFetchCallback callback) {
        if (errorType != null) {
            callback.onFetchRequestCompletion(null, errorType);
            return;
        }
        ErrorType type = mapResponseWithDataToErrorType(response);
        if (type != null) {
            callback.onFetchRequestCompletion(null, type);
            return;
        }
        try {
            ResponseBody body = response.body();
            // A missing or empty body means there are no groups. The callback gets an empty array
            // with no error, which callers can tell apart from the null array sent on failure.
            if (body == null) {
                callback.onFetchRequestCompletion(new HandbookGroup[0], null);
                return;
            }
            String bodyAsStr = body.string();
            if (bodyAsStr.isEmpty()) {
                callback.onFetchRequestCompletion(new HandbookGroup[0], null);
                return;
            }
            JSONArray data = new JSONArray(bodyAsStr);
            HandbookGroup[] handbookGroups = CollectionHelper.castArrayTo(handbookGroupDeserializer.deserializeArray(context, data), HandbookGroup.class);
            // A null result from the cast is reported as DeserializationFailed, never as an empty
            // list.
            if (handbookGroups == null) {
                callback.onFetchRequestCompletion(null, ErrorType.DeserializationFailed);
                return;
            }
            callback.onFetchRequestCompletion(handbookGroups, null);
        } catch (JSONException | IOException e) {
            Log.e(LOG_TAG, e.toString(), e);
            callback.onFetchRequestCompletion(null, ErrorType.DeserializationFailed);
        }
    }

    /**
     * Returns null only when writing the JSON fails; callers treat null as SerializationFailed.
     */
    private JSONObject createPostParams(int programId) {
        JSONObject params = new JSONObject();
        try {
            params.put(context.getString(R.string.param_key_handbook_programID), programId);
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString(), e);
            return null;
        }
        return params;
    }

    /**
     * All five keys are written or none are: any failure discards the partial object and returns
     * null.
     */
    private JSONObject createShareParams(String name, String message, boolean includeNotes, boolean includeAppointments, int programId) {
        JSONObject params = new JSONObject();
        try {
            params.put(context.getString(R.string.param_key_handbookgroup_name), name);
            params.put(context.getString(R.string.param_key_handbookgroup_description), message);
            params.put(context.getString(R.string.param_key_handbookgroup_program_id), programId);
            params.put(context.getString(R.string.param_key_handbookgroup_include_notes), includeNotes);
            params.put(context.getString(R.string.param_key_handbookgroup_include_appointments), includeAppointments);
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString(), e);
            return null;
        }
        return params;
    }

    private JSONObject createSharedHandbookDownloadParams(String id) {
        JSONObject params = new JSONObject();
        try {
            // The key comes from the same string resource that evaluateShareResponse uses to read
            // the id, so both sides of a share use one key name.
            params.put(context.getString(R.string.param_key_handbookgroup_share_id), id);
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString(), e);
            return null;
        }
        return params;
    }

    /**
     * Public interface enabling a caller to react to the results of the request.
     */
    public interface HandbookGroupCreationCallback {
        /**
         * Informs the caller of the results of the network operation.
         *
         * @param group     Holds an instance of the created handbook group.
         * @param errorType Holds an ErrorType indicating how the operation turned out.
         */
        void onCreationRequestCompletion(HandbookGroup group, ErrorType errorType);
    }

    /**
     * The string delivered is a complete share address built in evaluateShareResponse, not the
     * bare id.
     */
    public interface HandbookGroupShareCallback {
        /**
         * Informs the caller of the results of the network operation.
         *
         * @param shareId   Holds the address with which the shared handbook can be retrieved
         * @param errorType Holds an ErrorType indicating how the operation turned out.
         */
        void onShareRequestCompletion(String shareId, ErrorType errorType);
    }

    public interface HandbookGroupShareMetaCallback {
        /**
         * Informs the caller of the results of the network operation.
         * @param name The name of the handbook
         * @param message The message attached to the handbook
         * @param university The university where the handbook is made for
         * @param course The course the handbook is made for
         * @param degree What degree is the handbook for?
         * @param errorType Holds an ErrorType indicating how the operation turned out.
         */
        void onShareRequestCompletion(String name, String message, String university, String course, String degree, ErrorType errorType);
    }

    /**
     * Public interface enabling a caller to react to the results of the request.
     */
    public interface HandbookGroupsFetchCallback {
        /**
         * Informs the caller of the results of the network operation.
         *
         * @param handbookGroups Holds an array of handbookGroups
         * @param errorType      Holds an ErrorType indicating how the operation turned out.
         */
        void onFetchRequestCompletion(HandbookGroup[] handbookGroups, ErrorType errorType);
    }

    /**
     * Delivers the raw response bytes; the content is not checked before the callback.
     */
    public interface TranscriptOfRecordCallback {
        /**
         * Informs the caller of the results of the network operation.
         *
         * @param pdf       Holds the data which represents the transcript of record. Nil if errorType is set
         * @param errorType Holds an ErrorType indicating how the operation turned out.
         */
        void onTranscriptRequestCompletion(byte[] pdf, ErrorType errorType);
    }

}
