/*
 * Fetches the average module grades of one handbook group, as the logged-in user may see them, and
 * hands them to a callback keyed by module id. The public method builds the address from the
 * stored user id and the group's remote id, sends a GET through the inherited API client, and
 * passes the completion to the private evaluator. The evaluator checks three things in order: the
 * client's error, then the status code and body through the base class, then JSON parsing and
 * deserialization. Any failure calls back with a null map and an error, and evaluation stops
 * there.
 */
package org.brivonix.app.logic.datalayers.network_layer.services

import android.content.Context
import android.util.Log
import java.io.IOException
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.brivonix.app.R
import org.brivonix.app.logic.constants.ErrorType
import org.brivonix.app.logic.datalayers.data_access_layer.UserAccessService
import org.brivonix.app.logic.datalayers.network_layer.data_mapping.deserializing.GlobalAverageGradeDeserializer
import org.brivonix.app.logic.datalayers.network_layer.network_requests.APIClient
import org.brivonix.app.logic.models.HandbookGroup
import org.brivonix.app.util.CollectionHelper

class GlobalAverageGradeNLService(private val context: Context):GeneralNLService(context) {
    companion object {
        const val LOG_TAG = "GlobalAverageGradeNLSer"
    }


    private val globalAverageGradeDeserializer = GlobalAverageGradeDeserializer()

    /**Fetches all global average handbook group grades, which the logged in user can see.*/
    fun getGlobalAverageHandbookGroupGrades(handbookGroup:HandbookGroup, retryOnFailure: Boolean, callback: (Map<Int, GlobalAverageGradeDeserializer.GlobalModuleGrade>?, ErrorType?) -> Unit) {
        val address = context.getString(R.string.handbookgroup_grades_average,UserAccessService.getUserID(context),handbookGroup.remoteId)


        apiClient.get(address, retryOnFailure, true, object : APIClient.RequestCallback {
            override fun onRequestCompletion(response: Response?, error: ErrorType?) {
                evaluateGlobalAverageHandbookGroupGrades(response, error, callback)
            }
        })
    }

    /**Evaluates an incoming response to see if its body, even with error code OK, contains a valid grade array.
     * If yes, the grades are passed to the callback, mapped by their module id.*/
    private fun evaluateGlobalAverageHandbookGroupGrades(response:Response?,errorType: ErrorType?,callback:(Map<Int, GlobalAverageGradeDeserializer.GlobalModuleGrade>?,ErrorType?) -> Unit){
        // An error from the client takes precedence over the response, so the response is not
        // inspected at all.
        if (errorType != null) {
            callback(null,errorType)
            return
        }

        // evaluate repsones for its code and body content
        val error = mapResponseWithDataToErrorType(response)
        // A null response becomes NoInternet, a non-2xx code becomes one of the base class errors,
        // and a missing body becomes DataNil.
        if (error != null) {
            callback(null,error)
            return
        }

        try {
            // Reading the body can throw IOException, which is caught below together with JSON
            // parse errors.
            val jsonArray = response?.body()?.let { JSONArray(it.string()) }
            if (jsonArray == null) {
                callback(null,  ErrorType.DeserializationFailed)
            } else {
                val arr = CollectionHelper.castArrayTo<GlobalAverageGradeDeserializer.GlobalModuleGrade>(globalAverageGradeDeserializer.deserializeArray(context,jsonArray),
                    GlobalAverageGradeDeserializer.GlobalModuleGrade::class.java)
                if (arr == null) {
                    callback(null,  ErrorType.DeserializationFailed)
                } else {
                    // toMap keeps the last entry for each key, so if two grades have module id 7,
                    // only the second one remains in the map.
                    val map = arr.map { Pair(it.moduleId,it) }.toMap()
                    callback(map,null)
                }
            }
        } catch (e: JSONException) {
            Log.e(LOG_TAG, e.toString(), e)
            callback(null,  ErrorType.DeserializationFailed)
        } catch (e: IOException) {
            Log.e(LOG_TAG, e.toString(), e)
            callback(null,  ErrorType.DeserializationFailed)
        }

    }




}
