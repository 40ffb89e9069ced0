package org.brivonix.app.logic.datalayers.network_layer.services

import android.content.Context
import android.util.Log
import java.io.IOException
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import org.brivonix.app.R
import org.brivonix.app.logic.constants.ErrorType
import org.brivonix.app.logic.datalayers.business_logic_layer.RemoteCallback
import org.brivonix.app.logic.datalayers.data_access_layer.GradeAccessService
import org.brivonix.app.logic.datalayers.data_access_layer.UserAccessService
import org.brivonix.app.logic.datalayers.network_layer.data_mapping.deserializing.GradeDeserializer
import org.brivonix.app.logic.datalayers.network_layer.data_mapping.serializing.GradeSerializer
import org.brivonix.app.logic.datalayers.network_layer.network_requests.APIClient
import org.brivonix.app.logic.datalayers.network_layer.network_requests.NetworkRequestQueue
import org.brivonix.app.logic.datalayers.network_layer.network_requests.requests.Request
import org.brivonix.app.logic.models.Grade

/**
 * Network service to interface grade requests.
 */
class GradeNLService(private val context: Context) : GeneralNLService(context) {
    companion object {
        private var LOG_TAG = "GradeNLService"
    }

    private val gradeDeserializer = GradeDeserializer()
    private val gradeSerializer = GradeSerializer(context)

    /**
     * Sends a new grade to the server and updates the local entry from the server's answer.
     */
    fun addNewGrade(gradeLocalId: String, retryOnFailure: Boolean, callback: RemoteCallback) {
        // With retry enabled, the request goes through the shared queue, which is flushed at once.
        // This method then does no local lookup or serialization itself.
        if(retryOnFailure){
            NetworkRequestQueue.getInstance().appendRequest(Request.createGradeUpdateRequest(0,gradeLocalId,callback))
            NetworkRequestQueue.getInstance().executeAll(context)
        }else{

            // use closes the access service when the block ends, also on the early returns below.
            // Because use is inline, those returns leave addNewGrade itself. The request callback
            // keeps only the local id, not the fetched grade.
            GradeAccessService().use { gradeDAS ->

                val grade = gradeDAS.fetch(gradeLocalId, Grade::class.java)

                val moduleId : Int? = grade?.module?.remoteID

                // Without the module's remote id the server address cannot be built, so nothing is
                // sent.
                if (grade == null || moduleId == null) {
                    callback.onRemoteRequestCompleted(ErrorType.IDNil)
                    return
                }

                //address to the controller post grades unique address for the server
                val address = context.getString(
                    R.string.user_grades_relative_address,
                    UserAccessService.getUserID(context),
                    grade.module.handbook.handbookGroup.remoteId,
                    grade.module.handbook.remoteID,
                    grade.module.remoteID
                )
                //serialize to json that the server can understand and be stored there
                val data = gradeSerializer.serialize(grade)
                if (data == null) {
                    callback.onRemoteRequestCompleted(ErrorType.SerializationFailed)
                    return
                }

                //post json grade request to the server and call the corresponding evaluate method
                apiClient.post(address, data, false, true, object : APIClient.RequestCallback {
                    override fun onRequestCompletion(response: Response?, error: ErrorType?) {
                        // The server's answer is written back into the entry with this local id.
                        evaluateFetchResponse(response, gradeLocalId, error, callback)
                    }
                })
            }
        }
    }

    /**
     * Modifies an existing grade.
     */
    fun updateGrade(grade: Grade?, retryOnFailure: Boolean, callback: RemoteCallback) {

        // A null grade is rejected before queueing. The id checks below run only on the direct
        // path.
        if (grade == null) {
            callback.onRemoteRequestCompleted(ErrorType.IDNil)
            return
        }

        if(retryOnFailure){
            NetworkRequestQueue.getInstance().appendRequest(Request.createGradeUpdateRequest(1,grade.localId,callback))
            NetworkRequestQueue.getInstance().executeAll(context)
        }else{

        // A grade without a remote id cannot be addressed on the server.
        if (grade.module?.remoteID == null || grade.remoteId == null) {
            callback.onRemoteRequestCompleted(ErrorType.IDNil)
            return
        }
        /**
         * building the address of the grade that has to be updated
         */
        val address = context.getString(
            R.string.user_grade_relative_address,
            UserAccessService.getUserID(context),
            grade.module!!.handbook.handbookGroup.remoteId,
            grade.module!!.handbook.remoteID,
            grade.module!!.remoteID,
            grade.remoteId
        )
        /**
         * grade will be transformed into json
         */
        val data = gradeSerializer.serialize(grade)
        if (data == null) {
            callback.onRemoteRequestCompleted(ErrorType.SerializationFailed)
            return
        }
        // Only the local id is kept for the callback.
        val existingGradeLocalId = grade.localId

        /**
         * update request for the api
         */
        apiClient.put(address, data, false, true, object : APIClient.RequestCallback {
            override fun onRequestCompletion(response: Response?, error: ErrorType?) {
                evaluateFetchResponse(response, existingGradeLocalId, error, callback)
            }
        })
    }
    }

    /**
     * Deletes an existing grade from the controller database.
     */
    fun deleteGrade(grade: Grade?, callback: RemoteCallback) {

        // Deletion has no retry queue path. Missing ids end the call with IDNil before any request
        // is made.
        if (grade == null || grade.module?.remoteID == null || grade.remoteId == null) {
            callback.onRemoteRequestCompleted(ErrorType.IDNil)
            return
        }

        val address = context.getString(
            R.string.user_grade_relative_address,
            UserAccessService.getUserID(context),
            grade.module!!.handbook.handbookGroup.remoteId,
            grade.module!!.handbook.remoteID,
            grade.module!!.remoteID,
            grade.remoteId
        )

        /**
         * the delete request will be sent to the api
         */
        apiClient.delete(address, false, true, object : APIClient.RequestCallback {
            override fun onRequestCompletion(response: Response?, error: ErrorType?) {
                evaluateDeletionResponse(response, error, callback)
            }
        })
    }

    /**
     * Evaluates an incoming response to see if its body, even with error code OK, contains a valid grade object.
     * If yes, the local grade db entry will be updated.
     *
     * @param existingGradeLocalId
     * Id of the grade which was sent
     */
    private fun evaluateFetchResponse(
        response: Response?,
        existingGradeLocalId: String,
        error: ErrorType?,
        callback: RemoteCallback
    ) {
        if (error != null) {
            callback.onRemoteRequestCompleted(error)
            return
        }

        // A null response yields NoInternet here and a null body yields DataNil, so parsing below
        // only sees a response with a body and a non-error code.
        val error2 = mapResponseWithDataToErrorType(response)
        if (error2 != null) {
            callback.onRemoteRequestCompleted(error2)
            return
        }

        // This lets the compiler treat response as non-null below.
        if (response == null) {
            callback.onRemoteRequestCompleted(
                ErrorType.DeserializationFailed
            )
            return
        }

        // try to update local grade entry from server data
        try {
            // The body can be read only once, because string() consumes it.
            val jsonObject =
                response.body()?.string()?.let { JSONObject(it) } ?: throw NullPointerException()
            // False means the local entry could not be updated from the JSON, and it is reported
            // as DeserializationFailed.
            val success = gradeDeserializer.updateFromJSON(existingGradeLocalId, context, jsonObject)

            // return error if entry is not valid
            if (!success) {
                callback.onRemoteRequestCompleted(
                    ErrorType.DeserializationFailed
                )
            } else {
                callback.onRemoteRequestCompleted(null)
            }
        } catch (e: JSONException) {
            Log.e(LOG_TAG, e.toString(), e)
            callback.onRemoteRequestCompleted(
                ErrorType.DeserializationFailed
            )
        } catch (e: java.io.IOException) {
            Log.e(LOG_TAG, e.toString(), e)
            callback.onRemoteRequestCompleted(
                ErrorType.DeserializationFailed
            )
        }
    }

    /**
     * Evaluates an incoming deletion response according for its code.
     */
    private fun evaluateDeletionResponse(response: Response?, error: ErrorType?, callback: RemoteCallback) {
        if (error != null) {
            callback.onRemoteRequestCompleted(error)
            return
        }
        // Without a response this path reports SerializationFailed, not NoInternet.
        if (response == null) {
            callback.onRemoteRequestCompleted(
                ErrorType.SerializationFailed
            )
            return
        }

        /**
         *  maps the response code to an error, or null on success
         */
        callback.onRemoteRequestCompleted(mapResponseWithoutDataToError(response.code()))
    }
}
