/*
 * Maps stored points linearly onto a 0 to 4 scale where higher is better, and derives the display
 * text, category and pass state from that value.
 */
package org.brivonix.app.logic.models.grade_system.evaluators;

import java.util.Locale;

import org.brivonix.app.logic.constants.GradeCategory;
import org.brivonix.app.logic.models.Grade;
import org.brivonix.app.logic.models.grade_formatting.GradeFormatSystem;
import org.brivonix.app.util.Formatter;

public class GPAGradeEvaluator extends GradeEvaluator {

    // ------------------ CONSTRUCTORS ------------------
    public GPAGradeEvaluator() {
    }

    // ------------------ PUBLIC METHODS ------------------
    @Override
    public String getStringRepresentation(Locale locale, Grade grade, GradeFormatSystem gradeFormatSystem) {
        // Fixed at one digit; the passed GradeFormatSystem is not read.
        int decimalDigitCount = 1;
        return Formatter.formatFloat(locale,
                getGradeValue(grade.getPoints()), decimalDigitCount);
    }

    @Override
    public float getGradeValue(float points) {
        final float lowerBound = 0f;
        final float upperBound = 4f;
        final float valueRange = Math.abs(Grade.HIGHEST_POINTS_VALUE - Grade.LOWEST_POINTS_VALUE );

        // With r = points / valueRange, value = 4 * r, so r = 0.6 gives about 2.4.
        float value = lowerBound + Math.abs(upperBound - lowerBound) * (points / valueRange);
        return value;
    }

    @Override
    public GradeCategory getGradeCategory(Grade grade) {
        // Bands: below 1 is Worst, exactly 1 is Bad, above 1 up to 2 is Average, up to 3 is Good,
        // and above 3 is Best; about 2.4 lands in Good.
        float value = getGradeValue(grade.getPoints());
        if (value < 1.0f) {
            return GradeCategory.Worst;
        } else if (value == 1.0f) {
            return GradeCategory.Bad;
        } else if (value <= 2.0f) {
            return GradeCategory.Average;
        } else if (value <= 3.0f) {
            return GradeCategory.Good;
        } else {
            return GradeCategory.Best;
        }
    }

    @Override
    public boolean isPositive(Grade grade) {
        // Passing starts at 1.0, the same value the bands above file as Bad.
        return getGradeValue(grade.getPoints()) >= 1.0f;
    }
}
