/*
 * Maps stored points linearly onto a 1 to 10 scale where higher is better, shows the value with
 * one decimal, and uses 5 as the pass mark.
 */
package org.brivonix.app.logic.models.grade_system.evaluators;

import java.util.Locale;

import org.brivonix.app.logic.constants.GradeCategory;
import org.brivonix.app.logic.models.Grade;
import org.brivonix.app.logic.models.grade_formatting.GradeFormatSystem;
import org.brivonix.app.util.Formatter;

public class RomanianGradeEvaluator extends GradeEvaluator {

    // ------------------ FIELDS ------------------
    private static final float GRADE_STILL_PASSED_VALUE = 5.0F;

    // ------------------ CONSTRUCTORS ------------------
    public RomanianGradeEvaluator() {
    }

    // ------------------ PUBLIC METHODS ------------------
    @Override
    public String getStringRepresentation(Locale locale, Grade grade, GradeFormatSystem gradeFormatSystem) {
        // Fixed at a single digit; the GradeFormatSystem argument is not read.
        int decimalDigitCount = 1;
        return Formatter.formatFloat(locale,
                getGradeValue(grade.getPoints()), decimalDigitCount);
    }

    @Override
    public GradeCategory getGradeCategory(Grade grade) {
        float value = getGradeValue(grade.getPoints());
        // Bands: below 5 is Worst, up to 7 is Bad, up to 8 is Average, up to 9 is Good, and above
        // 9 is Best; 5.5 is Bad, though it passes.
        if (value < 5.0f) {
            return GradeCategory.Worst;
        } else if (value <= 7.0f) {
            return GradeCategory.Bad;
        } else if (value <= 8.0f) {
            return GradeCategory.Average;
        } else if (value <= 9.0f) {
            return GradeCategory.Good;
        } else {
            return GradeCategory.Best;
        }
    }

    @Override
    public boolean isPositive(Grade grade) {
        // The pass mark matches the Worst boundary, so every Worst value fails and every other
        // value passes.
        return getGradeValue(grade.getPoints()) >= GRADE_STILL_PASSED_VALUE;
    }

    @Override
    public float getGradeValue(float points) {
        final float lowerBound = 1f;
        final float upperBound = 10f;
        final float valueRange = Math.abs(Grade.HIGHEST_POINTS_VALUE - Grade.LOWEST_POINTS_VALUE);

        // With r = points / valueRange, value = 1 + 9 * r, so r = 0 gives 1, r = 0.5 gives 5.5 and
        // r = 1 gives 10.
        float value = lowerBound + Math.abs(upperBound - lowerBound) * (points / valueRange);
        return value;
    }
}
