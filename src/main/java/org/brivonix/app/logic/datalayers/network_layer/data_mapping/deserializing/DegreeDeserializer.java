/*
 * Builds an in-memory Degree search model from one server JSON object without storing it; a
 * missing key makes deserialize log and return null, and updating from JSON is refused.
 */
package org.brivonix.app.logic.datalayers.network_layer.data_mapping.deserializing;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.brivonix.app.R;
import org.brivonix.app.logic.datalayers.network_layer.data_mapping.Deserializer;
import org.brivonix.app.logic.models.search_models.Degree;

public class DegreeDeserializer extends Deserializer {
    private static final String LOG_TAG = "DegreeDeserializer";
    /**
     * All six keys are required, and the integer type and info values are passed to Degree
     * unchanged.
     */
    public Degree deserialize(Context context, JSONObject jsonData) {
        try {
            int id = jsonData.getInt(context.getString(R.string.param_key_degree_id));
            int type = jsonData.getInt(context.getString(R.string.param_key_degree_type));
            int degreeInfo = jsonData.getInt(context.getString(R.string.param_key_degree_info));
            String degreeTitle = jsonData.getString(context.getString(R.string.param_key_degree_title));
            String degreeAbbreviation = jsonData.getString(context.getString(R.string.param_key_degree_abbreviation));
            boolean hasHandbook = jsonData.getBoolean(context.getString(R.string.param_key_degree_has_handbook));

            return new Degree(id, type, degreeInfo, degreeTitle, degreeAbbreviation, hasHandbook);
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString(), e);
        }

        return null;
    }

    /**
     * Same refusal as the base class, with a message naming degrees.
     */
    public boolean updateFromJSON(String localId, Context context, JSONObject jsonData) {
        throw new UnsupportedOperationException("DegreeDeserializer / Degree can not be updated from JSON");
    }
}
