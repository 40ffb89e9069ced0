/*
 * Reads an average grade and a module id from a JSON response into a GlobalModuleGrade, taking the
 * key names from string resources. If a key is missing or has the wrong type, it logs the
 * JSONException and returns null instead of throwing.
 */
package org.brivonix.app.logic.datalayers.network_layer.data_mapping.deserializing

import android.content.Context
import android.util.Log
import org.json.JSONException
import org.json.JSONObject
import org.brivonix.app.R
import org.brivonix.app.logic.datalayers.network_layer.data_mapping.Deserializer

class GlobalAverageGradeDeserializer : Deserializer() {

    companion object {
        const val GRADE_LOG_TAG = "GlobalAverageGrade Des"
    }

    // region Deserialize

    override fun deserialize(
        context: Context,
        responseObject: JSONObject
    ): GlobalModuleGrade? {

        try {
            // The double is narrowed to Float, so any precision beyond a float's is lost.
            val averageGrade = responseObject.getDouble(context.getString(R.string.param_key_average_grade)).toFloat()
            val moduleId = responseObject.getInt(context.getString(R.string.param_key_average_grade_module_id))
            return GlobalModuleGrade(averageGrade, moduleId)
        } catch (error: JSONException) {
            Log.e(GRADE_LOG_TAG, error.toString(), error)
        }
        // Reached only after a JSONException was caught.
        return null

    }


    // endregion

    class GlobalModuleGrade (var points: Float=0f, var moduleId: Int=-1)

}
