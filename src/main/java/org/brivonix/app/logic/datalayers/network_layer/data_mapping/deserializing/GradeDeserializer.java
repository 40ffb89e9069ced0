/*
 * Turns server grade JSON into stored grades. deserialize creates a new stored grade from points,
 * multiplier, remote id and notes. updateFromJSON merges the same fields into an existing grade,
 * keeping locally entered values. Each call opens and closes its own grade access service.
 */
package org.brivonix.app.logic.datalayers.network_layer.data_mapping.deserializing;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.brivonix.app.R;
import org.brivonix.app.logic.datalayers.data_access_layer.GradeAccessService;
import org.brivonix.app.logic.datalayers.network_layer.data_mapping.Deserializer;
import org.brivonix.app.logic.models.Grade;

public class GradeDeserializer extends Deserializer {
    /**
     * Its value is the base class's tag text, so grade errors are logged under "Deserializer".
     */
    private static final String GRADE_LOG_TAG = "Deserializer";

    public Grade deserialize(Context context, JSONObject jsonData) {
        try (GradeAccessService gradeAccessService = new GradeAccessService()) {
            // JSON numbers are read as double and narrowed to float, so 1.3 is stored as the
            // nearest float value.
            float points = (float) jsonData.getDouble(context.getString(R.string.param_key_grade_points));
            float multiplier = (float) jsonData.getDouble(context.getString(R.string.param_key_grade_multiplier));
            int remoteId = jsonData.getInt(context.getString(R.string.param_key_grade_id));
            String notes = jsonData.getString(context.getString(R.string.param_key_grade_notes));

            // A new grade is created on every call; no lookup by remote id is done here.
            return gradeAccessService.create(remoteId, multiplier, points, notes);
        } catch (JSONException e) {
            Log.e(GRADE_LOG_TAG, e.toString(), e);
        }

        return null;
    }

    public boolean updateFromJSON(String localId, Context context, JSONObject jsonData) {
        // locally set values are kept, only empty ones are filled from the server data
        try (GradeAccessService gradeAccessService = new GradeAccessService()) {
            float points;
            float multiplier;
            int remoteId;
            String notes;
            // Returns false when no grade has this local id.
            Grade grade = gradeAccessService.fetch(localId, Grade.class);

            if (grade == null) {
                return false;
            }
            // All four fields are parsed before the transaction opens, so a missing key returns
            // false without touching the stored grade.
            try {
                points = (float) jsonData.getDouble(context.getString(R.string.param_key_grade_points));
                multiplier = (float) jsonData.getDouble(context.getString(R.string.param_key_grade_multiplier));
                remoteId = jsonData.getInt(context.getString(R.string.param_key_grade_id));
                notes = jsonData.getString(context.getString(R.string.param_key_grade_notes));
            } catch (JSONException e) {
                Log.e(GRADE_LOG_TAG, e.toString(), e);
                return false;
            }

            gradeAccessService.beginTransaction();
            // Zero counts as unset: a local 2.0 stays 2.0, while a local 0 with server points 1.7
            // becomes 1.7. Multiplier follows the same rule.
            grade.setPoints(grade.getPoints() == 0.0 ? points : grade.getPoints());
            grade.setMultiplier(grade.getMultiplier() == 0.0 ? multiplier : grade.getMultiplier());
            // The remote id is overwritten unconditionally, unlike the other three fields.
            grade.setRemoteId(remoteId);
            // Null or empty local notes take the server notes; any non-empty local text is kept.
            grade.setNotes((grade.getNotes() == null || grade.getNotes().equals("")) ? notes : grade.getNotes());
            gradeAccessService.commitTransaction();


            return true;
        }
    }
}
