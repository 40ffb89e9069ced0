/*
 * Builds and stores a handbook, with its modules and grades, from one server JSON object.
 * deserializeAndSave reads the required top-level fields and creates the handbook. It sets the
 * program, university, course and publication details in one transaction. It then attaches modules
 * via ModuleDeserializer and passes the terms object to TermDeserializer. deserializeModules
 * flattens modules with their sub-modules, links each to the handbook and replaces each module's
 * grades with new copies.
 */
package org.brivonix.app.logic.datalayers.network_layer.data_mapping.deserializing;

import android.content.Context;
import android.util.Log;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.brivonix.app.R;
import org.brivonix.app.logic.constants.ErrorType;
import org.brivonix.app.logic.constants.GradeSystem;
import org.brivonix.app.logic.datalayers.data_access_layer.GradeAccessService;
import org.brivonix.app.logic.datalayers.data_access_layer.HandbookAccessService;
import org.brivonix.app.logic.datalayers.network_layer.data_mapping.Deserializer;
import org.brivonix.app.logic.models.Grade;
import org.brivonix.app.logic.models.Handbook;
import org.brivonix.app.logic.models.Module;
import org.brivonix.app.util.CollectionHelper;

public class HandbookDeserializer extends Deserializer {

    private static final String HANDBOOK_LOG_TAG = "HandbookDeserializer";
    /**
     * Server dates are in seconds; multiplying by 1000 gives the milliseconds that Date expects.
     */
    private final int MILISEC_TOSEC_MULTIPLIER = 1000;
    /**
     * Created once per handbook deserializer and reused for every module array and terms object it
     * processes.
     */
    private ModuleDeserializer moduleDeserializer;
    private TermDeserializer termDeserializer;

    public HandbookDeserializer() {
        this.moduleDeserializer = new ModuleDeserializer();
        this.termDeserializer = new TermDeserializer();
    }

    public String deserializeAndSave(Context context, JSONObject handbookData) {
        try (HandbookAccessService service = new HandbookAccessService()) {
            // Every field read before create is required. One missing key jumps to the outer catch
            // and returns null before any handbook is stored.
            String title = handbookData.getString(context.getString(R.string.param_key_handbook_title));
            int creditPoints = handbookData.getInt(context.getString(R.string.param_key_handbook_credit_points));
            int creditPointsSystem = handbookData.getInt(context.getString(R.string.param_key_handbook_credit_points_system));
            // An unknown grade-system code does not abort; getGradeSystem falls back to German.
            GradeSystem gradeSystem = getGradeSystem(handbookData.getInt(context.getString(R.string.param_key_handbook_grade_system)));

            int studyProgramId = handbookData.getInt(context.getString(R.string.param_key_handbook_programID));
            int studyProgramDegree = handbookData.getInt(context.getString(R.string.param_key_handbook_program_degree));
            String studyProgramDegreeTitle = handbookData.getString(context.getString(R.string.param_key_handbook_program_degree_title));
            int studyProgramDegreeInfo = handbookData.getInt(context.getString(R.string.param_key_handbook_program_degree_info));
            String studyProgramDegreeAbbreviation = handbookData.getString(context.getString(R.string.param_key_handbook_program_degree_abbreviation));

            int universityId = handbookData.getInt(context.getString(R.string.param_key_handbook_universityID));
            String universityTitle = handbookData.getString(context.getString(R.string.param_key_handbook_university_title));
            String universityShortTitle = handbookData.getString(context.getString(R.string.param_key_handbook_university_short_title));

            int courseId = handbookData.getInt(context.getString(R.string.param_key_handbook_courseID));
            String courseTitle = handbookData.getString(context.getString(R.string.param_key_handbook_course_title));

            // Casting to long before multiplying avoids int overflow: 1700000000 * 1000 exceeds
            // the int range but fits in a long.
            long publicationDateMillis = handbookData.getInt(context.getString(R.string.param_key_handbook_publication_date)) * (long) MILISEC_TOSEC_MULTIPLIER;
            Date publicationDate = new Date(publicationDateMillis);
            String languageOfInstruction = handbookData.getString(context.getString(R.string.param_key_handbook_language_of_instruction));

            // From here on the handbook is stored. A later JSONException, such as a modules value
            // that is not an array, still returns null while the stored handbook remains.
            Handbook newHandbook = service.create(
                    handbookData.getInt(context.getString(R.string.param_key_handbook_id)),
                    title,
                    languageOfInstruction,
                    null,
                    creditPoints, creditPointsSystem,
                    gradeSystem);
            // All values were read before this call, so the lambda only assigns fields and can't
            // throw a JSONException; the fields are applied together in one transaction.
            service.executeTransaction(realm -> {
                newHandbook.setProgramId(studyProgramId);
                newHandbook.setProgramDegree(studyProgramDegree);
                newHandbook.setProgramDegreeTitle(studyProgramDegreeTitle);
                newHandbook.setProgramDegreeInfo(studyProgramDegreeInfo);
                newHandbook.setProgramDegreeAbbreviation(studyProgramDegreeAbbreviation);
                newHandbook.setUniversityId(universityId);
                newHandbook.setUniversityTitle(universityTitle);
                newHandbook.setUniversityShortTitle(universityShortTitle);
                newHandbook.setCourseId(courseId);
                newHandbook.setCourseTitle(courseTitle);
                newHandbook.setPublicationDate(publicationDate);
            });

            // Missing modules are only logged; the handbook is still saved and its id returned.
            if (handbookData.has(context.getString(R.string.param_key_handbook_modules))) {
                deserializeModules(context, service, newHandbook, handbookData.getJSONArray(context.getString(R.string.param_key_handbook_modules)));
            } else {
                Log.e(HANDBOOK_LOG_TAG, "Modules in JsonData for handbook are not in expected format [String: AnyObject");
            }
            if (handbookData.has(context.getString(R.string.param_key_handbook_terms))) {
                try {
                    // A terms value that is not a JSON object is caught here and logged at info
                    // level, so the handbook still counts as saved.
                    termDeserializer.addModulesToTerms(handbookData.getJSONObject(context.getString(R.string.param_key_handbook_terms)));
                } catch (JSONException e) {
                    Log.i(HANDBOOK_LOG_TAG, "Study program has no terms", e);
                }
            }

            // Callers receive the local id rather than the object; deserialize fetches the object
            // again by this id.
            return newHandbook.getLocalId();
        } catch (JSONException ex) {
            Log.e(HANDBOOK_LOG_TAG, ErrorType.DeserializationFailed.name(), ex);
        }
        return null;
    }

    /**
     * Unmappable codes are logged and mapped to GradeSystem.German instead of failing the whole
     * handbook.
     */
    private GradeSystem getGradeSystem(int gradeSystemCode) {
        try {
            return GradeSystem.create(gradeSystemCode);
        } catch (IllegalArgumentException e) {
            Log.e(HANDBOOK_LOG_TAG, "Cannot map grade system value to grade system", e);
            return GradeSystem.German;
        }
    }

    public Handbook deserialize(Context context, JSONObject jsonData) {
        try (HandbookAccessService handbookService = new HandbookAccessService()) {
            // Saves first, then loads the stored handbook by the returned local id; a null id from
            // a failed save is passed to fetch as it is.
            return handbookService.fetch(deserializeAndSave(context, jsonData), Handbook.class);
        }
    }

    private void deserializeModules(Context context, HandbookAccessService service, Handbook study, JSONArray jsonDataArray) {
        // Entries with a repeated module id are dropped before mapping, so each module is built
        // and added once.
        JSONArray uniqueJSONArray = CollectionHelper.removeDuplicates(jsonDataArray, context.getString(R.string.param_key_module_id));
        // Only top-level modules come from the array. The loop below appends each module's direct
        // sub-modules, one level deep. Example: two modules with 3 and 0 sub-modules give a
        // moduleList of 5.
        List<Module> realmArrayList = new RealmList<>(CollectionHelper.castArrayTo(moduleDeserializer.deserializeArray(context, uniqueJSONArray), Module.class));
        List<Module> moduleList = new RealmList<>();
        moduleList.addAll(realmArrayList);
        for (Module module : realmArrayList) {
            if (module.getSubModules() != null) {
                moduleList.addAll(module.getSubModules());
            }
        }
        try (GradeAccessService gradeAccessService = new GradeAccessService()) {
            for (Module module : moduleList) {
                // Every module, sub-modules included, is added directly to the handbook's module
                // list, each in its own transaction.
                service.executeTransaction(realm -> study.getModules().add(module));
                List<Grade> oldGradeList = new ArrayList<>();
                // Grades are copied into a plain list before the module's list is cleared, so the
                // loop below can still reach the old grade objects.
                oldGradeList.addAll(module.getGrades());

                service.executeTransaction(realm -> module.setGrades(new RealmList<>()));

                RealmList<Grade> newList = new RealmList<>();
                for (Grade grade : oldGradeList) {
                    // Each old grade is recreated with the same remote id, multiplier, points and
                    // notes, then the old one is deleted. The count stays the same: 3 old grades
                    // give 3 new ones linked to this module.
                    Grade newGrade = gradeAccessService.create(
                            grade.getRemoteId(),
                            grade.getMultiplier(),
                            grade.getPoints(),
                            grade.getNotes());
                    service.executeTransaction(realm -> {
                        newGrade.setModule(module);
                        newList.add(newGrade);
                        grade.deleteFromRealm();
                    });
                }
                // The new list is attached in its own transaction after all copies exist.
                service.executeTransaction(realm -> module.setGrades(newList));
            }
        }
    }

    public boolean updateFromJSON(String localId, Context context, JSONObject jsonData) {
        // Same refusal as the base class, with a message naming handbooks.
        throw new UnsupportedOperationException("HandbookDeserializer / Handbook can not be updated from JSON");
    }
}
