/*
 * Builds a GradeSection from a JSON response. It reads the uid, title and weighting under keys
 * taken from string resources, passes them to GradeSectionAccessService.create and returns that
 * result. A JSONException from any key is logged as DeserializationFailed and gives null.
 */
package org.brivonix.app.logic.datalayers.network_layer.data_mapping.deserializing

import android.content.Context
import android.util.Log
import org.json.JSONException
import org.json.JSONObject
import org.brivonix.app.R
import org.brivonix.app.logic.constants.ErrorType
import org.brivonix.app.logic.datalayers.data_access_layer.GradeSectionAccessService
import org.brivonix.app.logic.datalayers.network_layer.data_mapping.Deserializer
import org.brivonix.app.logic.models.GradeSection

class GradeSectionDeserializer : Deserializer() {
    companion object {
        private const val logTag = "GradeSectionDes"
    }

    override fun deserialize(
        context: Context,
        responseObject: JSONObject
    ): GradeSection? {
        try {
            // use closes the service whether create returns or throws, and the return inside the
            // lambda exits deserialize itself.
            GradeSectionAccessService().use { gradeSectionAccessService ->
                return gradeSectionAccessService.create(
                    responseObject.getInt(context.getString(R.string.param_key_grade_section_uid)),
                    responseObject.getString(context.getString(R.string.param_key_grade_section_title)),
                    responseObject.getDouble(context.getString(R.string.param_key_grade_section_weighting)).toFloat(),
                    null
                )
            }
        } catch (error: JSONException) {
            // Only JSONException is caught here, so other exceptions from the service still
            // propagate.
            Log.e(logTag, ErrorType.DeserializationFailed.name, error)
            return null
        }
    }
}
