/*
 * Turns a university JSON object into a University search model and supports reading only, never
 * updating.
 */
package org.brivonix.app.logic.datalayers.network_layer.data_mapping.deserializing;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.brivonix.app.R;
import org.brivonix.app.logic.datalayers.network_layer.data_mapping.Deserializer;
import org.brivonix.app.logic.models.search_models.University;

public class UniversityDeserializer extends Deserializer {


    private static final String LOG_TAG = "UniDeserializer";

    @Override
    public University deserialize(Context context, JSONObject json) {
        try {
            // A missing or wrongly typed id, title or short title makes getInt or getString throw,
            // so the error is logged and null is returned.
            final int id = json.getInt(context.getString(R.string.param_key_university_id));
            final String title = json.getString(context.getString(R.string.param_key_university_title));
            final String shortTitle = json.getString(context.getString(R.string.param_key_university_short_title));

            return new University(id, title, shortTitle);

        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString(), e);
        }
        return null;
    }

    public boolean updateFromJSON(String type, Context context, JSONObject data) {
        // Always throws, whatever the arguments.
        throw new UnsupportedOperationException("UniDeserializer / University can not be updated from JSON");
    }

}
