/*
 * Base for the per-system grade evaluators: each turns stored points into a value on its own scale
 * and builds its text, category and pass state on that value.
 */
package org.brivonix.app.logic.models.grade_system.evaluators;

import java.util.Locale;

import org.brivonix.app.logic.constants.GradeCategory;
import org.brivonix.app.logic.constants.GradeSystem;
import org.brivonix.app.logic.models.Grade;
import org.brivonix.app.logic.models.grade_formatting.GradeFormatSystem;

public abstract class GradeEvaluator {

    // ------------------ PUBLIC STATIC METHODS ------------------
    public static GradeEvaluator createGradeEvaluator(GradeSystem gradeSystem) {
        // Defers to the GradeSystem constant, so a null system throws NullPointerException.
        return gradeSystem.createGradeEvaluator();
    }

    // ------------------ ABSTRACT METHODS ------------------
    public abstract String getStringRepresentation(Locale locale, Grade grade, GradeFormatSystem gradeFormatSystem);
    /**
     * The subclasses here build their other three methods on this one, so it fixes each system's
     * scale.
     */
    public abstract float getGradeValue(float points);
    public abstract GradeCategory getGradeCategory(Grade grade);
    public abstract boolean isPositive(Grade grade);
}
