package org.brivonix.app.logic.models;

import android.content.Context;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.brivonix.app.logic.constants.GradeCategory;
import org.brivonix.app.logic.constants.GradeSystem;
import org.brivonix.app.logic.models.grade_formatting.GradeFormatSystem;
import org.brivonix.app.logic.models.grade_system.evaluators.GradeEvaluator;
import org.brivonix.app.util.Formatter;

/**
 * This class is used to store a single grade to the database of the system.
 * A grade holds a multiplier, its points and notes and can be linked to a
 * module.
 *
 * @see Model
 * @see GradeSystem
 * @see GradeFormatSystem
 * @see Module
 */
public class Grade extends RealmObject implements Model {

    private static final String LOG_TAG = "Grade";
    /**
     * Sentinel multiplier meaning the grade carries no weight of its own; hasMultiplier tests for
     * exactly this value.
     */
    public static final float BALANCED_MULTIPLIER = -1;
    public static final String NOT_SYNCED_STRING_VALUE = "";
    public static final float NOT_SYNCED_FLOAT_VALUE = 0;
    public static float HIGHEST_POINTS_VALUE = 10;
    public static float LOWEST_POINTS_VALUE = 0;

    /**
     * Realm primary key; equals compares only this field.
     */
    @PrimaryKey
    private String localId;

    private ModelMetaData metaData;
    private float multiplier, points;
    private String notes;
    private Module module;
    private Date creationDate;

    /*-- Constructor start --*/
    public Grade() {

    }

    /**
     * Builds a local-only grade with no remote id and empty notes.
     */
    public Grade(final float multiplier, final float points) {
        this(null, multiplier, points, NOT_SYNCED_STRING_VALUE);
    }

    /**
     * Every call draws a fresh random localId, so two grades built from identical values never
     * compare equal.
     */
    public Grade(final Integer remoteId, final float multiplier, final float points, final String notes) {
        super();

        setMultiplier(multiplier);
        setPoints(points);
        this.notes = notes;
        this.metaData = new ModelMetaData(remoteId);
        this.localId = UUID.randomUUID().toString();
        this.creationDate = new Date();
    }

    /*-- Getter / Setter start --*/

    public Integer getRemoteId() {
        return this.metaData.getRemoteId();
    }

    public void setRemoteId(final Integer remoteId) {
        this.metaData.setRemoteId(remoteId);
    }

    public float getMultiplier() {
        return this.multiplier;
    }

    public void setMultiplier(final float multiplier) {
        this.multiplier = multiplier;
    }

    public float getPoints() {
        return this.points;
    }

    public void setPoints(final float points) {
        this.points = points;
    }

    /*-- Business methods start --*/

    /**
     * Returns the corresponding evaluator depending on the given grade system
     *
     * @param gradeSystem The grade system of the grade
     *
     * @return The corresponding evaluator
     */
    private GradeEvaluator getEvaluator(final GradeSystem gradeSystem) {
        // The grade stores no grade system of its own, so every evaluation needs one passed in.
        return GradeEvaluator.createGradeEvaluator(gradeSystem);
    }

    /**
     * Creates a string representation of the grade depending on the locale that
     * is used, the GradeSystem and the format GradeSystem
     *
     * @param context Context used to determine the current locale
     * @param gradeSystem The grade system the grade is taken in
     * @param gradeFormatSystem The format system in which the grade shall be
     * displayed
     *
     * @return The string representation of the grade
     */
    public String toString(final Context context, final GradeSystem gradeSystem, final GradeFormatSystem gradeFormatSystem) {
        final GradeEvaluator gradeEvaluator;

        gradeEvaluator = getEvaluator(gradeSystem);

        // Same as the Locale overload, with the locale taken from the context.
        return gradeEvaluator.getStringRepresentation(Formatter.getCurrentLocale(context), this, gradeFormatSystem);
    }

    /**
     * Creates a string representation of the grade depending on the locale that
     * is used, the GradeSystem and the format GradeSystem
     *
     * @param locale Locale description to format numeric strings
     * @param gradeSystem The grade system the grade is taken in
     * @param gradeFormatSystem The format system in which the grade shall be
     * displayed
     *
     * @return The string representation of the grade
     */
    public String toString(final Locale locale, final GradeSystem gradeSystem, final GradeFormatSystem gradeFormatSystem) {
        final GradeEvaluator gradeEvaluator;

        gradeEvaluator = getEvaluator(gradeSystem);

        return gradeEvaluator.getStringRepresentation(locale, this, gradeFormatSystem);
    }

    /**
     * Returns the grade category for a grade depending on the given grade
     * system
     *
     * @param gradeSystem The grade system the grade is taken in
     *
     * @return The corresponding grade category to the given grade system
     */
    public GradeCategory getGradeCategory(final GradeSystem gradeSystem) {
        GradeCategory category;

        category = getEvaluator(gradeSystem).getGradeCategory(this);

        return category;
    }

    /**
     * Indicates whether the grade is positively taken in the given grade system
     *
     * @param gradeSystem The grade system the grade is taken in
     *
     * @return Boolean to indicate whether the grading is positive
     */
    public boolean isPositive(final GradeSystem gradeSystem) {
        return getEvaluator(gradeSystem).isPositive(this);
    }

    /**
     * Returns the corresponding module to this grade
     *
     * @return The module that is related to this grade
     */
    public Module getModule() {
        return this.module;
    }

    /**
     * Links the grade to a module
     *
     * @param module The module the grade shall belong to
     */
    public void setModule(final Module module) {
        // Only this reference is set; nothing here adds the grade to any list held by the module.
        this.module = module;
    }

    /**
     * Identity is the localId alone; points, notes and module are ignored. A grade that was
     * deleted, or whose Realm is closed, is unequal to everything, itself included.
     */
    @Override
    public boolean equals(final Object grade) {
        if (!(grade instanceof Grade)) {
            return false;
        }

        Model model = (Model) grade;
        if (!isValid() || !model.isValid()) {
            return false;
        }

        if (!(grade instanceof Grade)) {
            return false;
        }

        if (!getLocalId().equals(model.getLocalId())) {
            return false;
        }

        return true;
    }

    @Override
    public String getLocalId() {
        return this.localId;
    }

    @Override
    public void cascadeDelete() {
        // The metadata goes first because a deleted object's fields can no longer be read.
        this.metaData.cascadeDelete();
        this.deleteFromRealm();
    }

    public String getNotes() {
        return this.notes;
    }

    public void setNotes(final String notes) {
        this.notes = notes;
    }

    public boolean hasMultiplier() {
        // True for every multiplier except exactly -1, so a multiplier of 0 also counts as having
        // one.
        return (this.multiplier != BALANCED_MULTIPLIER);
    }

    public Date getCreationDate() {
        return this.creationDate;
    }

}
