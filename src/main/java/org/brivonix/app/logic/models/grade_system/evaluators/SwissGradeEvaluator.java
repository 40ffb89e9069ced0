/*
 * Maps stored points linearly onto a 1 to 6 scale where higher is better, shows the value rounded
 * to one decimal, and uses 4 as the pass mark, the same point where the Worst band ends.
 */
package org.brivonix.app.logic.models.grade_system.evaluators;

import java.util.Locale;

import org.brivonix.app.logic.constants.GradeCategory;
import org.brivonix.app.logic.models.Grade;
import org.brivonix.app.logic.models.grade_formatting.GradeFormatSystem;
import org.brivonix.app.util.Formatter;
import org.brivonix.app.util.MathHelper;

public class SwissGradeEvaluator extends GradeEvaluator {

    // ------------------ FIELDS ------------------
    private static final float GRADE_STILL_PASSED_VALUE = 4.0F;
    /**
     * The rounding and the formatting in getStringRepresentation share this digit count, so the
     * two always agree.
     */
    private final int DECIMAL_PLACES_COUNT = 1;

    // ------------------ CONSTRUCTORS ------------------
    public SwissGradeEvaluator() {
    }

    // ------------------ PUBLIC METHODS ------------------
    @Override
    public String getStringRepresentation(Locale locale, Grade grade, GradeFormatSystem gradeFormatSystem) {
        // Rounds with MathHelper before formatting, and ignores the passed GradeFormatSystem.
        return Formatter.formatFloat(locale,
                MathHelper.round(getGradeValue(grade.getPoints()), DECIMAL_PLACES_COUNT),
                DECIMAL_PLACES_COUNT);
    }

    @Override
    public GradeCategory getGradeCategory(Grade grade) {
        float gradeValue = getGradeValue(grade.getPoints());
        // Bands go in half steps, each upper limit exclusive: below 4 is Worst, below 4.5 is Bad,
        // below 5 is Average, below 5.5 is Good, and anything else is Best; 4.5 is Average.
        if (gradeValue < 4f) {
            return GradeCategory.Worst;
        } else if (gradeValue < 4.5f) {
            return GradeCategory.Bad;
        } else if (gradeValue < 5f) {
            return GradeCategory.Average;
        } else if (gradeValue < 5.5f) {
            return GradeCategory.Good;
        } else {
            return GradeCategory.Best;
        }
    }

    @Override
    public boolean isPositive(Grade grade) {
        // Any value from 4.0 upward passes, so only Worst values fail.
        return getGradeValue(grade.getPoints()) >= GRADE_STILL_PASSED_VALUE;
    }

    @Override
    public float getGradeValue(float points) {
        final float lowerBound = 1f;
        final float upperBound = 6f;
        final float valueRange = Math.abs(Grade.HIGHEST_POINTS_VALUE - Grade.LOWEST_POINTS_VALUE);
        
        // With r = points / valueRange, value = 1 + 5 * r; r = 0.5 gives 3.5, which is Worst and
        // failing, and r = 1 gives 6.
        float value = lowerBound + Math.abs(upperBound - lowerBound) * (points / valueRange);
        return value;
    }
}
