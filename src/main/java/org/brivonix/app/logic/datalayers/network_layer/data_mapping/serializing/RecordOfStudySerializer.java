/*
 * Builds the diploma-supplement export request from a RecordOfStudies: university, course titles,
 * degree, credits, terms with their modules, overall grade and the user's contact data. serialize
 * stores the record's exportGrades flag in a field before the nested helpers run, and
 * serializeModule reads that field, so the flag reflects the last record passed to serialize on
 * this instance. Terms are derived from the exported modules, and each term lists only the modules
 * that belong to the export. Nested helpers log errors and return null, while a failure at the top
 * level makes serialize return null.
 */
package org.brivonix.app.logic.datalayers.network_layer.data_mapping.serializing;

import android.content.Context;
import android.util.Log;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.brivonix.app.R;
import org.brivonix.app.logic.constants.ErrorType;
import org.brivonix.app.logic.constants.GradeCategory;
import org.brivonix.app.logic.constants.GradeSystem;
import org.brivonix.app.logic.constants.Status;
import org.brivonix.app.logic.datalayers.network_layer.data_mapping.Serializer;
import org.brivonix.app.logic.models.Grade;
import org.brivonix.app.logic.models.Handbook;
import org.brivonix.app.logic.models.HandbookGroup;
import org.brivonix.app.logic.models.Term;
import org.brivonix.app.logic.models.export_models.RecordOfStudies;
import org.brivonix.app.logic.models.grade_formatting.GradeFormatSystem;
import org.brivonix.app.util.HandbookGroupHelper;
import org.brivonix.app.util.ModelHelper;
import org.brivonix.app.util.ModuleHelper;

public class RecordOfStudySerializer implements Serializer {

    private static final String LOG_TAG = "RecordOfStudySerializer";
    private Context context;
    /**
     * Holds the flag of the current serialize call, which serializeModule reads.
     */
    private boolean exportGrades = true;

    public RecordOfStudySerializer(Context context) {
        this.context = context;
    }

    @Override
    public JSONObject serialize(Object data) {
        RecordOfStudies recordOfStudies = (RecordOfStudies) data;
        // This flag must be set before serializeTerms runs, because module grades and categories
        // depend on it.
        exportGrades = recordOfStudies.isExportGrades();

        JSONObject json = new JSONObject();
        try {
            json.put(context.getString(R.string.param_key_study_record_request), context.getString(R.string.export_request_type_diploma_supplement));
            json.put(context.getString(R.string.param_key_study_record_university), recordOfStudies.getHandbookGroup().getUniversityTitle());
            json.put(context.getString(R.string.param_key_study_record_course), serializeCourseTitles(recordOfStudies.getHandbookGroup()));
            json.put(context.getString(R.string.param_key_study_record_degree), recordOfStudies.getHandbookGroup().getDegreeTitle());
            json.put(context.getString(R.string.param_key_study_record_credits), serializeCredits(recordOfStudies.getHandbookGroup()));
            json.put(context.getString(R.string.param_key_study_record_terms), serializeTerms(recordOfStudies.getModules()));
            Grade grade = HandbookGroupHelper.averageGrade(recordOfStudies.getHandbookGroup());
            GradeFormatSystem gradeOutputFormatSystem = recordOfStudies.getHandbookGroup().getGradeFormatConfig().getGradeOutputFormatSystem();
            GradeSystem gradeSystem = recordOfStudies.getHandbookGroup().getGradeSystem();
            // Falls back to the empty-field string when no average grade can be computed.
            json.put(context.getString(R.string.param_key_study_record_grade), grade != null ? grade.toString(context, gradeSystem, gradeOutputFormatSystem) : context.getString(R.string.general_empty_field));
            json.put(context.getString(R.string.param_key_study_record_user_name), recordOfStudies.getUserName());
            // Mail, phone and photo are optional and are left out when null.
            if (recordOfStudies.getUserMail() != null) {
                json.put(context.getString(R.string.param_key_study_record_user_mail), recordOfStudies.getUserMail());
            }
            if (recordOfStudies.getUserPhoneNumber() != null) {
                json.put(context.getString(R.string.param_key_study_record_user_phone), recordOfStudies.getUserPhoneNumber());
            }
            if (recordOfStudies.getUserPhoto() != null) {
                json.put(context.getString(R.string.param_key_study_record_user_photo), recordOfStudies.getUserPhoto());
            }
            json.put(context.getString(R.string.param_key_study_record_term_type), recordOfStudies.getHandbookGroup().getTermType().getValue());
        } catch (JSONException e) {
            Log.e(LOG_TAG, ErrorType.SerializationFailed.toString(), e);
            return null;
        }

        return json;
    }

    private JSONArray serializeCourseTitles(HandbookGroup handbookGroup) {
        JSONArray courseTitles = new JSONArray();
        for (Handbook handbook: handbookGroup.getHandbooks()) {
            final String courseTitle;
            // The first handbook counts as the main course, and every later one gets the
            // minor-subject suffix. For example, handbooks Math and Physics give "Math" and
            // "Physics" plus the suffix.
            if (handbookGroup.getHandbooks().indexOf(handbook) == 0) {
                courseTitle = handbook.getTitle();
            } else {
                courseTitle = handbook.getTitle() + context.getString(R.string.minor_subject);
            }

            courseTitles.put(courseTitle);
        }

        return courseTitles;
    }

    private JSONObject serializeCredits(HandbookGroup handbookGroup) {
        final JSONObject credits = new JSONObject();
        try {
            // Current credits are the passed credits computed by ModelHelper, and the total is the
            // group's configured credit points.
            credits.put(context.getString(R.string.param_key_study_record_credit_point_current), ModelHelper.calcPassedCredits(handbookGroup));
            credits.put(context.getString(R.string.param_key_study_record_credit_point_total), handbookGroup.getCreditPoints());
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString(), e);
            return null;
        }

        return credits;
    }

    private JSONArray serializeTerms(List<org.brivonix.app.logic.models.Module> moduleList) {
        JSONArray jsonArray = new JSONArray();

        // Collects each term of any exported module once, in the order first met. For example,
        // module A in terms 1 and 2 and module B in term 2 give terms 1 and 2.
        List<Term> terms = Stream.of(moduleList)
                .map(org.brivonix.app.logic.models.Module::getTerms)
                .flatMap(Stream::of)
                .distinct()
                .collect(Collectors.toList());

        try {
            for (Term term : terms) {
                JSONObject jsonObject = new JSONObject();
                // Keeps only those of this term's modules that are in the export list, so the
                // term's other modules are left out.
                List<org.brivonix.app.logic.models.Module> filteredModules = Stream.of(term.getModules())
                        .filter(moduleList::contains)
                        .collect(Collectors.toList());

                jsonObject.put(context.getString(R.string.param_key_study_record_term_number), term.getNumber());
                jsonObject.put(context.getString(R.string.param_key_study_record_term_modules), serializeModules(filteredModules));
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString(), e);
            return null;
        }

        return jsonArray;
    }

    private JSONArray serializeModules(List<org.brivonix.app.logic.models.Module> modules) {
        JSONArray jsonArray = new JSONArray();

        for (org.brivonix.app.logic.models.Module module : modules) {
            jsonArray.put(serializeModule(module));
        }

        return jsonArray;
    }

    private JSONObject serializeModule(org.brivonix.app.logic.models.Module module) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(context.getString(R.string.param_key_study_record_module_title), module.getTitle());
            jsonObject.put(context.getString(R.string.param_key_study_record_module_short_title), module.getShortTitle());
            jsonObject.put(context.getString(R.string.param_key_study_record_module_type_of_choice), module.getTypeOfChoice().value);
            jsonObject.put(context.getString(R.string.param_key_study_record_module_credit_points), module.getCreditPoints());
            jsonObject.put(context.getString(R.string.param_key_study_record_module_status), module.getStatus().value);

            Grade grade = ModuleHelper.calcModuleGradeAverage(module);
            GradeSystem gradeSystem = module.getGradeSystem();
            String gradeKey = context.getString(R.string.param_key_study_record_module_grade);
            // When grades are exported, a grade appears only for a passed module with a computed
            // average, and the empty-field string appears otherwise. Without export, a single
            // space is sent.
            if(exportGrades) {
                jsonObject.put(gradeKey, (grade != null && module.getStatus() == Status.PASSED) ? grade.toString(context, gradeSystem, module.getHandbookGroup().getGradeFormatConfig().getGradeOutputFormatSystem()) : context.getString(R.string.general_empty_field));
            } else {
                jsonObject.put(gradeKey, " ");
            }

            jsonObject.put(context.getString(R.string.param_key_study_record_module_size), module.getSizeCategory(context).getValue());

            final int gradeCategoryInt;
            // A module without an average grade falls into the Average category.
            if(grade != null) {
                gradeCategoryInt = grade.getGradeCategory(gradeSystem).getValue();
            } else {
                gradeCategoryInt = GradeCategory.Average.getValue();
            }
            // When grades are not exported, every module reports Average whatever its grade.
            jsonObject.put(context.getString(R.string.param_key_study_record_module_grade_category), exportGrades ? gradeCategoryInt : GradeCategory.Average.getValue());
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString(), e);
            return null;
        }

        return jsonObject;
    }

}
