/*
 * Maps a grade's remote ID, points, multiplier and notes to a JSON object whose keys come from
 * string resources.
 */
package org.brivonix.app.logic.datalayers.network_layer.data_mapping.serializing;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.brivonix.app.R;
import org.brivonix.app.logic.datalayers.data_access_layer.UserAccessService;
import org.brivonix.app.logic.datalayers.network_layer.data_mapping.Serializer;
import org.brivonix.app.logic.models.Grade;

public class GradeSerializer implements Serializer {

    private static final String LOG_TAG = "GradeSerializer";
    private Context context;

    public GradeSerializer(Context context) {
        this.context = context;
    }

    @Override
    public JSONObject serialize(Object data) {
        Grade grade = ((Grade) data);

        JSONObject json = new JSONObject();
        try {
            json.put(context.getString(R.string.param_key_grade_id), grade.getRemoteId());
            json.put(context.getString(R.string.param_key_grade_points), grade.getPoints());
            json.put(context.getString(R.string.param_key_grade_multiplier), grade.getMultiplier());

            // Notes are sent only when present and when backup is enabled for the user; otherwise
            // an empty string goes out, so the notes key is always there.
            String notes = grade.getNotes() != null && UserAccessService.INSTANCE.isBackupEnabled(context) ? grade.getNotes() : "";
            json.put(context.getString(R.string.param_key_grade_notes), notes);

        } catch (JSONException e) {
            // Returns null rather than a partly filled object.
            Log.e(LOG_TAG, e.toString(), e);
            return null;
        }

        return json;
    }
}
