/*
 * Builds an in-memory Course search model from one server JSON object; a missing key makes
 * deserialize log and return null, and updating from JSON is refused.
 */
package org.brivonix.app.logic.datalayers.network_layer.data_mapping.deserializing;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.brivonix.app.R;
import org.brivonix.app.logic.datalayers.network_layer.data_mapping.Deserializer;
import org.brivonix.app.logic.models.search_models.Course;

public class CourseDeserializer extends Deserializer {
    private static final String LOG_TAG = "CourseDeserializer";

    /**
     * All three keys are required. For example, an entry without the handbook flag logs the
     * JSONException and yields null, which deserializeArray keeps as a null slot.
     */
    public Course deserialize(Context context, JSONObject jsonData) {
        try {
            int id = jsonData.getInt(context.getString(R.string.param_key_course_id));
            String title = jsonData.getString(context.getString(R.string.param_key_course_title));
            boolean hasHandbook = jsonData.getBoolean(context.getString(R.string.param_key_course_has_handbook));

            return new Course(id, title, hasHandbook);
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString(), e);
        }
        return null;
    }

    /**
     * Same refusal as the base class, with a message naming courses.
     */
    public boolean updateFromJSON(String localId, Context context, JSONObject jsonData) {
        throw new UnsupportedOperationException("CourseDeserializer / Course can not be updated from JSON");
    }
}
