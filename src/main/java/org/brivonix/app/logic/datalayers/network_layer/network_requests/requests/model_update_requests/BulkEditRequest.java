package org.brivonix.app.logic.datalayers.network_layer.network_requests.requests.model_update_requests;

import android.content.Context;
import android.util.Log;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.brivonix.app.R;
import org.brivonix.app.logic.constants.Status;
import org.brivonix.app.logic.constants.TypeOfChoice;
import org.brivonix.app.logic.models.HandbookGroup;

/**
 * Request object for editing several modules at once.
 * Fields that are left null are not included in the generated JSON body, so only the
 * provided values are sent for all modules listed in this request.
 */
public class BulkEditRequest {

    /**
     * Each null field is left out of the JSON body, so the server only receives the values that
     * were set.
     */
    public String title = null;
    public String shortTitle = null;
    public String descriptionText = null;
    public Float creditPoints = null;
    public Integer suggestedSemester = null;
    public TypeOfChoice typeOfChoice = null;
    public Float weighting = null;
    public Status status = null;
    public String notes = null;
    public Integer gradeSectionId = null;
    public Integer trysCount = null;

    /**
     * Must not be null, because serialize iterates it before the try block. An empty list yields
     * an empty ID array.
     */
    public List<Integer> moduleIds;
    public HandbookGroup handbookGroup;

    private static final String LOG_TAG = "BulkEditRequest";

    public BulkEditRequest(List<Integer> moduleIds, HandbookGroup handbookGroup) {
        this.moduleIds = moduleIds;
        this.handbookGroup = handbookGroup;
    }

    /**
     * Serializes request object into JSON format
     * @param appContext Context for accessing values in string resources
     * @return JSON representation for this request object, or null if serialization failed
     */
    public JSONObject serialize(Context appContext) {
        JSONObject json = new JSONObject();
        JSONArray jids = new JSONArray();
        // Null entries are kept as JSON null inside the array.
        for(Integer id: moduleIds) jids.put(id);
        try {
            json.put(appContext.getString(R.string.param_key_module_ids), jids);
            // putOpt skips null values, so an unset field produces no key at all rather than a
            // JSON null.
            json.putOpt(appContext.getString(R.string.param_key_module_title), this.title);
            json.putOpt(appContext.getString(R.string.param_key_module_shortTitle), this.shortTitle);
            json.putOpt(appContext.getString(R.string.param_key_module_description), this.descriptionText);
            // A NaN or infinite Float value makes org.json throw here, so serialize returns null
            // for, e.g., creditPoints = Float.NaN.
            json.putOpt(appContext.getString(R.string.param_key_module_creditPoints), this.creditPoints);
            // The enum's value field is sent, not the enum itself, so this field needs its own
            // null check instead of putOpt.
            if (this.typeOfChoice != null)
                json.put(appContext.getString(R.string.param_key_module_typeOfChoice), this.typeOfChoice.value);
            json.putOpt(appContext.getString(R.string.param_key_module_suggestedSemester), this.suggestedSemester);
            json.putOpt(appContext.getString(R.string.param_key_module_trysCount), this.trysCount);
            json.putOpt(appContext.getString(R.string.param_key_module_status), this.status != null ? this.status.value : null);
            json.putOpt(appContext.getString(R.string.param_key_module_weighting), this.weighting);
            json.putOpt(appContext.getString(R.string.param_key_module_grade_section), this.gradeSectionId);
            json.putOpt(appContext.getString(R.string.param_key_module_notes), this.notes);
        }
        catch (JSONException e) {
            // Any JSON failure discards the whole body. Callers must handle a null return.
            Log.e(LOG_TAG, e.toString(), e);
            return null;
        }

        return json;
    }

}
