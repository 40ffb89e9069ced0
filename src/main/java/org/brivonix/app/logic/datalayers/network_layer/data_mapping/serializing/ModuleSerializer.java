/*
 * Builds the JSON for creating or updating a module from its stored fields. Optional values are
 * left out instead of being sent as null: the grade section through putOpt, and the remote ID,
 * description and parent through null checks.
 */
package org.brivonix.app.logic.datalayers.network_layer.data_mapping.serializing;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.brivonix.app.R;
import org.brivonix.app.logic.constants.ErrorType;
import org.brivonix.app.logic.datalayers.data_access_layer.UserAccessService;
import org.brivonix.app.logic.datalayers.network_layer.data_mapping.Serializer;

public class ModuleSerializer implements Serializer {

    private static final String LOG_TAG = "ModuleSerializer";
    private Context context;

    public ModuleSerializer(Context context) {
        this.context = context;
    }

    @Override
    public JSONObject serialize(Object data) {
        org.brivonix.app.logic.models.Module module = (org.brivonix.app.logic.models.Module) data;

        JSONObject json = new JSONObject();
        try {
            json.put(context.getString(R.string.param_key_module_title), module.getTitle());
            json.put(context.getString(R.string.param_key_module_shortTitle), module.getShortTitle());
            json.put(context.getString(R.string.param_key_module_creditPoints), module.getCreditPoints());
            json.put(context.getString(R.string.param_key_module_typeOfChoice), module.getTypeOfChoice().value);
            json.put(context.getString(R.string.param_key_module_suggestedSemester), module.getSuggestedTerm());
            json.put(context.getString(R.string.param_key_module_trysCount), module.getTriesCount());
            json.put(context.getString(R.string.param_key_module_status), module.getStatus().value);
            json.put(context.getString(R.string.param_key_module_weighting), module.getWeighting());
            // putOpt leaves the key out when the module has no grade section.
            json.putOpt(context.getString(R.string.param_key_module_grade_section), module.getGradeSectionId());

            // moduleID NULL for new module
            if (module.getRemoteID() != null) {
                json.put(context.getString(R.string.param_key_module_id), module.getRemoteID());
            }

            if (module.getDescription() != null) {
                json.put(context.getString(R.string.param_key_module_description), module.getDescription());
            }

            // Notes are sent only when present and when backup is enabled; otherwise an empty
            // string goes out, so the key is always present.
            String notes = module.getNotes() != null && UserAccessService.INSTANCE.isBackupEnabled(context) ? module.getNotes() : "";
            json.put(context.getString(R.string.param_key_module_notes), notes);

            if (module.getParentModule() != null) {
                // The parent module is referenced by its remote ID, not its local object.
                json.put(context.getString(R.string.param_key_module_parentId), module.getParentModule().getRemoteID());
            }

        } catch (JSONException e) {
            Log.e(LOG_TAG, ErrorType.SerializationFailed.toString(), e);
            // Returns null rather than a partly filled object.
            return null;
        }

        return json;
    }
}
