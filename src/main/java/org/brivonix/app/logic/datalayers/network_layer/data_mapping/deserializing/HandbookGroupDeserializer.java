/*
 * Builds a HandbookGroup from a JSON object and persists it through the access services it opens
 * for the call. The group is created first. Its handbooks and terms are then deserialized by the
 * nested deserializers and linked to it, and a goal grade is made only for a non-zero goal number.
 * A second transaction writes the credit points, terms, grade system, both flags and the grade
 * sections. The terms are then sorted and each section gets its group.
 */
package org.brivonix.app.logic.datalayers.network_layer.data_mapping.deserializing;

import android.content.Context;
import android.util.Log;

import com.annimon.stream.Stream;

import io.realm.RealmList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.brivonix.app.R;
import org.brivonix.app.logic.constants.ErrorType;
import org.brivonix.app.logic.constants.GradeSystem;
import org.brivonix.app.logic.datalayers.data_access_layer.GradeAccessService;
import org.brivonix.app.logic.datalayers.data_access_layer.GradeSectionAccessService;
import org.brivonix.app.logic.datalayers.data_access_layer.HandbookGroupAccessService;
import org.brivonix.app.logic.datalayers.data_access_layer.TermAccessService;
import org.brivonix.app.logic.datalayers.network_layer.data_mapping.Deserializer;
import org.brivonix.app.logic.models.Grade;
import org.brivonix.app.logic.models.GradeSection;
import org.brivonix.app.logic.models.Handbook;
import org.brivonix.app.logic.models.HandbookGroup;
import org.brivonix.app.logic.models.Term;
import org.brivonix.app.util.CollectionHelper;

public class HandbookGroupDeserializer extends Deserializer {

    private static final String LOG_TAG = "HBGroupDeserializer";

    /**
     * Multiplier passed when the goal grade is created; no other grade in this class uses it.
     */
    private static final float DEFAULT_GRADE_MULTIPLIER = 1f;

    private TermDeserializer termDeserializer = new TermDeserializer();
    private HandbookDeserializer handbookDeserializer = new HandbookDeserializer();
    private GradeSectionDeserializer gradeSectionDeserializer = new GradeSectionDeserializer();

    /**
     * Returns the persisted group, or null when a required key is missing or has the wrong type.
     * The group is created before most keys are read, so a later failure returns null after that
     * create has already run.
     */
    @Override
    public HandbookGroup deserialize(Context context, JSONObject jsonObject) {
        String handbookGroupTitle;
        int handbookGroupTermType, handbookCreditPoints, handbookGradeSystem;
        boolean creditsWeightingEnabled, gradeRoundingEnabled;
        float handbookGoalGradeNumber;

        // The services are closed on every exit, including the null return. Only
        // JSONException is caught here; other exceptions propagate.
        try (
                GradeAccessService gradeService = new GradeAccessService();
                HandbookGroupAccessService handbookService = new HandbookGroupAccessService();
                GradeSectionAccessService gradeSectionService = new GradeSectionAccessService();
                TermAccessService termService = new TermAccessService()
        ) {

            // These four keys use the throwing org.json getters, so each must be present; the goal
            // grade is read as a double and narrowed to float.
            handbookGroupTitle = jsonObject.getString(context.getString(R.string.param_key_handbookgroup_title));
            handbookGroupTermType = jsonObject.getInt(context.getString(R.string.param_key_handbookgroup_term_type));
            handbookCreditPoints = jsonObject.getInt(context.getString(R.string.param_key_handbookgroup_credit_points));
            handbookGoalGradeNumber = (float) jsonObject.getDouble(context.getString(R.string.param_key_handbookgroup_goal_grade));
            // Grade system and the two flags go through the base-class helpers with a fallback
            // argument: German's value for the system and true for both flags.
            handbookGradeSystem = parseInt(jsonObject,
                    context.getString(R.string.param_key_handbookgroup_grade_system), GradeSystem.German.getValue());
            creditsWeightingEnabled = parseBoolean(jsonObject,
                    context.getString(R.string.param_key_handbookgroup_grade_credits_weighting_enabled), true);
            gradeRoundingEnabled = parseBoolean(jsonObject,
                    context.getString(R.string.param_key_handbookgroup_grade_rounding_enabled), true);

            // The group is created from its JSON id before the handbooks are read, because the
            // linking transaction below needs an existing group to attach them to.
            HandbookGroup handbookGroup = handbookService.create(
                    jsonObject.getInt(context.getString(R.string.param_key_handbookgroup_id)),
                    handbookGroupTitle, handbookGroupTermType);

            // init and add the handbooks for the handbookgroup
            final JSONArray jsonArray_handbooks = jsonObject.getJSONArray(context.getString(R.string.param_key_handbookgroup_handbooks));

            // deserialize the handbooks and cast them to the correct type
            final RealmList<Handbook> handbooks =
                    new RealmList<>(CollectionHelper.castArrayTo(
                            handbookDeserializer.deserializeArray(context, jsonArray_handbooks), Handbook.class));

            // Both directions are written in one transaction: the group's handbook list gains
            // every deserialized handbook, and each handbook points back to the group.
            handbookService.executeTransaction((realm) -> {
                handbookGroup.getHandbooks().addAll(handbooks);
                for (Handbook handbook : handbooks) handbook.setHandbookGroup(handbookGroup);
            });

            // handle the terms of the handbookgroup
            final JSONArray jsonArray_terms = jsonObject.getJSONArray(context.getString(R.string.param_key_handbookgroup_terms));

            // Terms receive the group when they are built, but they are only stored on the group
            // in the later transaction.
            final RealmList<Term> terms = termDeserializer.createNewListFromJSON(context, handbookGroup, jsonArray_terms);

            // The goal grade is optional.
            Grade goal = null;

            // A goal number of exactly 0 means no goal, so the group's goal stays null. For
            // example, a JSON value of 2.3 creates a grade with that number, multiplier 1 and an
            // empty note.
            if (handbookGoalGradeNumber != 0) {
                goal = gradeService.create(null, DEFAULT_GRADE_MULTIPLIER, handbookGoalGradeNumber, "");
            }

            // extract the grade sections array
            RealmList<GradeSection> sections = extractGradeSections(context, jsonObject);
            // Copied into an effectively final local because goal is reassigned above and can't be
            // captured by the lambda.
            Grade finalGoal = goal;
            handbookService.executeTransaction((realm) -> {
                handbookGroup.setGoalGrade(finalGoal);
                handbookGroup.setCreditPoints(handbookCreditPoints);
                handbookGroup.setTerms(terms);

                // The stored int is turned back into a GradeSystem, with German passed as the
                // second argument of GradeSystem.create.
                handbookGroup.setGradeSystem(GradeSystem.create(handbookGradeSystem, GradeSystem.German));
                handbookGroup.setCreditsWeightingEnabled(creditsWeightingEnabled);
                handbookGroup.setGradeRoundingEnabled(gradeRoundingEnabled);
                handbookGroup.setGradeSections(sections);
            });

            // the terms the entries didn't list come last in the list; the group keeps them by number
            termService.sortTermsInHandbookGroup(handbookGroup);

            // Sections are given their group only after setGradeSections has stored them, each
            // through the section service.
            Stream.of(sections).forEach(section -> gradeSectionService.setHandbookGroup(section, handbookGroup));

            return handbookGroup;

        } catch (JSONException e) {
            Log.e(LOG_TAG, ErrorType.DeserializationFailed.name(), e);
            return null;
        }
    }

    /**
     * Returns an empty list when the extended-settings key is absent or JSON null (isNull is true
     * for both). When the object is present, its sections array is required, and a missing array
     * throws to deserialize, which then returns null.
     */
    private RealmList<GradeSection> extractGradeSections(Context context, JSONObject jsonObject) throws JSONException {
        String fieldName_extendedSettings = context.getString(R.string.param_key_handbookgroup_group_extended_settings);
        String fieldName_array = context.getString(R.string.param_key_handbookgroup_grade_extended_settings_sections);

        RealmList<GradeSection> sections = new RealmList<>();

        if (!jsonObject.isNull(fieldName_extendedSettings)) {
            JSONObject jsonExtendedSettings = jsonObject.getJSONObject(fieldName_extendedSettings);
            sections = new RealmList<>(CollectionHelper.castArrayTo(
                    gradeSectionDeserializer.deserializeArray(context,
                            jsonExtendedSettings.getJSONArray(fieldName_array)),
                    GradeSection.class));
        }

        return sections;
    }
}
