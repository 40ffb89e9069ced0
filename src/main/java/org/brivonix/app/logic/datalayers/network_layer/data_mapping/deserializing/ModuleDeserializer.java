/*
 * Creates or refreshes Module objects from JSON, together with their grades, submodules and
 * appointments. deserialize finds the module by its remote id or creates an empty one, then passes
 * its local id to updateFromJSON. updateFromJSON writes the scalar fields in one transaction, then
 * handles the optional grade, submodule and appointment arrays. Submodules run through this same
 * deserializer, so nested modules are handled recursively. deserializeGrades replaces old grades
 * that match by remote id and keeps their non-empty local notes.
 */
package org.brivonix.app.logic.datalayers.network_layer.data_mapping.deserializing;

import android.content.Context;
import android.util.Log;

import io.realm.RealmList;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.brivonix.app.R;
import org.brivonix.app.logic.constants.Status;
import org.brivonix.app.logic.constants.TypeOfChoice;
import org.brivonix.app.logic.datalayers.business_logic_layer.ModuleService;
import org.brivonix.app.logic.datalayers.data_access_layer.ModuleAccessService;
import org.brivonix.app.logic.datalayers.network_layer.data_mapping.Deserializer;
import org.brivonix.app.logic.models.Appointment;
import org.brivonix.app.logic.models.Grade;
import org.brivonix.app.logic.models.Module;
import org.brivonix.app.util.CollectionHelper;

public class ModuleDeserializer extends Deserializer {

    private static final String MODULE_LOG_TAG = "Deserializer";

    private GradeDeserializer gradeDeserializer = new GradeDeserializer();
    private AppointmentDeserializer appointmentDeserializer = new AppointmentDeserializer();


    /**
     * Returns the existing or newly created module after the update has run; null comes back only
     * when the id key itself can't be read.
     */
    @Override
    public Module deserialize(Context context, JSONObject jsonObject) {

        String id;
        Module newModule;

        try (ModuleAccessService moduleAccessService = new ModuleAccessService()) {
            int remoteID = jsonObject.getInt(context.getString(R.string.param_key_module_id));
            // Looking up by remote id first means a module received again is updated in place
            // rather than created a second time.
            newModule = moduleAccessService.getWithRemoteID(remoteID);

            if (newModule == null) newModule = moduleAccessService.createEmpty();

            // Only the local id is carried out of this service's scope; updateFromJSON fetches the
            // module again with its own service.
            id = newModule.getLocalId();

        } catch (JSONException e) {
            Log.e(MODULE_LOG_TAG, e.toString(), e);
            return null;
        }

        updateFromJSON(id, context, jsonObject);
        return newModule;
    }

    @Override
    public boolean updateFromJSON(String id, Context context, JSONObject jsonObject) {
        try (ModuleAccessService moduleAccessService = new ModuleAccessService()) {

            // Returns false when no module has this local id.
            Module currentModule = moduleAccessService.fetch(id, Module.class);

            // check if the module exists
            if (currentModule == null) {
                return false;
            }

            // no context for changes - directly begin/commit the transaction
            moduleAccessService.beginTransaction();
            currentModule.setTitle(jsonObject.getString(context.getString(R.string.param_key_module_title)));
            currentModule.setShortTitle(jsonObject.getString(context.getString(R.string.param_key_module_shortTitle)));

            // Module groups never read credit points, so the key is required only for other
            // modules.
            if (!currentModule.isModuleGroup())
                currentModule.setCreditPoints((float)jsonObject.getDouble(context.getString(R.string.param_key_module_creditPoints)));

            int typeOfChoice = jsonObject.getInt(context.getString(R.string.param_key_module_typeOfChoice));
            currentModule.setTypeOfChoice(TypeOfChoice.fromValue(typeOfChoice));

            // Weighting is optional: when the key is absent, the stored weighting is left
            // unchanged.
            if (jsonObject.has(context.getString(R.string.param_key_module_weighting))) {
                currentModule.setWeighting((float)jsonObject.getDouble(context.getString(R.string.param_key_module_weighting)));
            }

            currentModule.setDescription(jsonObject.getString(context.getString(R.string.param_key_module_description)));
            currentModule.setStatus(Status.fromValue(jsonObject.getInt(context.getString(R.string.param_key_module_status))));

            // The notes may only be overwritten by the remote value if the local value is null or empty
            String notes = currentModule.getNotes() != null && !currentModule.getNotes().equals("") ?
                    currentModule.getNotes() : jsonObject.getString(context.getString(R.string.param_key_module_notes));

            // For example, local notes "ask tutor" are kept as they are, while local null or empty
            // notes take the JSON value; the notes key is read only in that second case.
            currentModule.setNotes(notes);
            currentModule.setTriesCount(jsonObject.getInt(context.getString(R.string.param_key_module_trysCount)));
            currentModule.setThesis(jsonObject.getBoolean(context.getString(R.string.param_key_module_isThesis)));
            currentModule.setSuggestedTerm(jsonObject.getInt(context.getString(R.string.param_key_module_suggestedSemester)));
            // The remote id is overwritten from JSON, which ties a freshly created empty module to
            // its remote record.
            currentModule.setRemoteID(jsonObject.getInt(context.getString(R.string.param_key_module_id)));
            currentModule.setGradeSectionId(jsonObject.getInt(context.getString(R.string.param_key_module_grade_section)));
            // The scalar fields are committed here, before the grade, submodule and appointment
            // arrays, which are written in their own separate transactions.
            moduleAccessService.commitTransaction();

            if (jsonObject.has(context.getString(R.string.param_key_module_grades))) {
                List<Grade> gradeList = deserializeGrades(context, currentModule, jsonObject.getJSONArray(context.getString(R.string.param_key_module_grades)));
                // The list from deserializeGrades is set on the module whenever the grades key is
                // present, even when deserializeGrades has already set it.
                moduleAccessService.executeTransaction(__ -> currentModule.setGrades(gradeList));
            }

            // Get Array of Submodules and add them to the currentModule
            if (jsonObject.has(context.getString(R.string.param_key_module_submodules))) {
                // Each submodule goes through this class's deserialize, so it is looked up or
                // created by remote id and fully updated, including its own submodules, before it
                // is linked here.
                RealmList<Module> subModules = new RealmList<>(CollectionHelper.castArrayTo(
                        deserializeArray(context, jsonObject.getJSONArray(context.getString(R.string.param_key_module_submodules))),
                        Module.class));

                // add submodules to the currentModule and update their parent module
                for (Module subModule : subModules) moduleAccessService.executeTransaction(__ -> subModule.setParentModule(currentModule));

                    // Parent links are written in one transaction per submodule, and then the
                    // whole list replaces the module's submodules.
                    moduleAccessService.executeTransaction(__ -> currentModule.setSubModules(subModules) );
            }

            if (jsonObject.has(context.getString(R.string.param_key_module_appointments))) {

                RealmList<Appointment> appointments = new RealmList<>(CollectionHelper.castArrayTo(
                        appointmentDeserializer.deserializeArray(context, jsonObject.getJSONArray(context.getString(R.string.param_key_module_appointments))),
                        Appointment.class));


                // set reference of module to all new appointments
                moduleAccessService.executeTransaction(realm -> {
                    // Each appointment gets its module, and the list replaces the module's
                    // appointments, within a single transaction.
                    for (Appointment appointment : appointments)
                        appointment.setModule(currentModule);

                    currentModule.setAppointments(appointments);
                });
            }

            return true;

        } catch (JSONException e) {
            Log.e(MODULE_LOG_TAG, e.toString(), e);
            return false;
        }
    }

    /**
     * Deserializes a module's grades and returns them. Only when the module belongs to a handbook
     * is each new grade linked to the module and any old grade with the same remote id deleted,
     * after its non-empty notes are copied to the new grade. The new list is stored on the module
     * here only if the module had no grades before.
     */
    private List<Grade> deserializeGrades(Context context, Module currentModule, JSONArray jsonArray) {

        try (ModuleService moduleService = new ModuleService(context)) {
            final List<Grade> gradeList = new RealmList<>(CollectionHelper.castArrayTo(
                    gradeDeserializer.deserializeArray(context, jsonArray),
                    Grade.class));

            List<Grade> oldGradeList = currentModule.getGrades();

            // grades are only linked to the module and replaced when the module belongs to a handbook
            if (currentModule.getHandbook() != null) {
                // delete old grades that have the same remote id as a new one
                for (Grade grade : gradeList) {
                    Grade oldGrade = getGradeInCollectionForId(oldGradeList, grade.getRemoteId());
                    moduleService.executeTransaction(realm -> grade.setModule(currentModule));

                    if (oldGrade != null) {
                        moduleService.executeTransaction(realm -> {
                            // Local notes are kept; only empty ones take the server's (as in GradeDeserializer).
                            if (oldGrade.getNotes() != null && !oldGrade.getNotes().equals("")) grade.setNotes(oldGrade.getNotes());
                            oldGrade.deleteFromRealm();
                        });
                    }
                }
            }

            // if there are no previous grades, set the grades for the current module.
            if(oldGradeList.isEmpty()) {
                moduleService.executeTransaction(realm -> currentModule.setGrades(gradeList));
            }

            return gradeList;
        }
    }

    /**
     * Returns the first grade whose remote id equals remoteId, or null. Grades without a remote id
     * are skipped before the comparison, so a null Integer is never unboxed.
     */
    private Grade getGradeInCollectionForId(List<Grade> grades, int remoteId) {
        for (Grade grade : grades) {
            if (grade.getRemoteId() != null && grade.getRemoteId() == remoteId) {
                return grade;
            }
        }
        return null;
    }
}
