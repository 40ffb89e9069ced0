/*
 * Converts a handbook group's settings into JSON, including an optional extended-settings object
 * that lists its grade sections. serialize writes the fixed fields, then calls
 * createHandbookGroupExtendedSettings, which builds the sections array through
 * createHandbookGroupExtendedSettingsSections and one object per section. Failures inside these
 * nested builders are logged and become null. The caller then skips null values through putOpt or
 * the null check, so a bad section does not fail the whole group.
 */
package org.brivonix.app.logic.datalayers.network_layer.data_mapping.serializing;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.brivonix.app.R;
import org.brivonix.app.logic.datalayers.network_layer.data_mapping.Serializer;
import org.brivonix.app.logic.models.GradeSection;
import org.brivonix.app.logic.models.HandbookGroup;

public class HandbookGroupSerializer implements Serializer {

    private static final String LOG_TAG = "HandbookGroupSerializer";
    private Context context;

    public HandbookGroupSerializer(Context context) {
        this.context = context;
    }

    @Override
    public JSONObject serialize(Object data) {
        HandbookGroup handbookGroup = ((HandbookGroup) data);

        JSONObject json = new JSONObject();
        try {
            json.put(context.getString(R.string.param_key_handbookgroup_title), handbookGroup.getStoredTitle());
            json.put(context.getString(R.string.param_key_handbookgroup_term_type), handbookGroup.getTermType().getValue());
            json.put(context.getString(R.string.param_key_handbookgroup_credit_points), handbookGroup.getCreditPoints());
            json.put(context.getString(R.string.param_key_handbookgroup_grade_system), handbookGroup.getGradeSystem().getValue());
            json.put(context.getString(R.string.param_key_handbookgroup_grade_rounding_enabled), handbookGroup.isModuleGradeRoundingEnabled());
            json.put(context.getString(R.string.param_key_handbookgroup_grade_credits_weighting_enabled), handbookGroup.isCreditsWeightingEnabled());
            // putOpt leaves the key out when the value is null, so a group without grade sections
            // sends no extended-settings entry.
            json.putOpt(context.getString(R.string.param_key_handbookgroup_group_extended_settings), createHandbookGroupExtendedSettings(handbookGroup));
            if (handbookGroup.getGoalGrade() != null) {
                // Only the goal grade's points are sent, and the key is left out when no goal is
                // set.
                json.put(context.getString(R.string.param_key_handbookgroup_goal_grade), handbookGroup.getGoalGrade().getPoints());
            }
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString(), e);
            return null;
        }

        return json;
    }

    private JSONObject createHandbookGroupExtendedSettings(HandbookGroup handbookGroup) {
        // Returning null here, not an empty object, is what lets serialize omit the key.
        if (handbookGroup.getGradeSections().isEmpty()) return null;
        JSONObject json = new JSONObject();
        try {
            json.putOpt(context.getString(R.string.param_key_handbookgroup_grade_extended_settings_sections), createHandbookGroupExtendedSettingsSections(handbookGroup));
        } catch (JSONException e) {
            Log.e(LOG_TAG, "createHandbookGroupExtendedSettings", e);
            return null;
        }
        return json;
    }

    private JSONArray createHandbookGroupExtendedSettingsSections(HandbookGroup handbookGroup) {
        JSONArray jsonArray = new JSONArray();
        for (GradeSection gradeSection : handbookGroup.getGradeSections()) {
            JSONObject jsonObject = createHandbookGroupExtendedSettingsSection(gradeSection);
            // A section that failed to serialize is skipped, so three sections with one failure
            // give an array of two.
            if(jsonObject != null) {
                jsonArray.put(jsonObject);
            }
        }
        return jsonArray;
    }

    private JSONObject createHandbookGroupExtendedSettingsSection(GradeSection gradeSection) {
        JSONObject json = new JSONObject();
        try {
            // Each section carries its ID, title and weight, so the server can match sections to
            // modules by ID.
            json.put(context.getString(R.string.param_key_handbookgroup_grade_extended_settings_section_uid), gradeSection.getId());
            json.put(context.getString(R.string.param_key_handbookgroup_grade_extended_settings_section_title), gradeSection.getTitle());
            json.put(context.getString(R.string.param_key_handbookgroup_grade_extended_settings_section_weighting), gradeSection.getWeight());
        } catch (JSONException e) {
            Log.e(LOG_TAG, "createHandbookGroupExtendedSettingsSection", e);
            return null;
        }
        return json;
    }
}
