/*
 * Maps stored points onto a 0 to 15 points scale where higher is better, shows the value with one
 * fixed decimal digit, and uses 5 as the pass mark.
 */
package org.brivonix.app.logic.models.grade_system.evaluators;

import java.util.Locale;

import org.brivonix.app.logic.constants.GradeCategory;
import org.brivonix.app.logic.models.Grade;
import org.brivonix.app.logic.models.grade_formatting.GradeFormatSystem;
import org.brivonix.app.util.Formatter;

public class GermanPointsGradeEvaluator extends GradeEvaluator {

    // ------------------ FIELDS ------------------
    private static final float GRADE_STILL_PASSED_VALUE = 5.0F;

    // ------------------ CONSTRUCTORS ------------------
    public GermanPointsGradeEvaluator() {
    }

    // ------------------ PUBLIC METHODS ------------------
    @Override
    public String getStringRepresentation(Locale locale, Grade grade, GradeFormatSystem gradeFormatSystem) {
        // The passed GradeFormatSystem is ignored, and one decimal digit is always shown.
        return Formatter.formatFloat(locale, getGradeValue(grade.getPoints()), 1);
    }

    @Override
    public GradeCategory getGradeCategory(Grade grade) {
        float gradeValue = getGradeValue(grade.getPoints());

        // Bands: below 1 is Worst, up to 4 is Bad, up to 8 is Average, up to 11 is Good, and above
        // 11 is Best; 7.5 falls in Average.
        if (gradeValue < 1.0F) {
            return GradeCategory.Worst;
        } else if (gradeValue <= 4.0F) {
            return GradeCategory.Bad;
        } else if (gradeValue <= 8.0F) {
            return GradeCategory.Average;
        } else if (gradeValue <= 11) {
            return GradeCategory.Good;
        } else {
            return GradeCategory.Best;
        }
    }

    @Override
    public boolean isPositive(Grade grade) {
        // The pass mark of 5.0 lies inside the Average band, so values above 4 and below 5 are
        // Average yet still fail.
        return getGradeValue(grade.getPoints()) >= GRADE_STILL_PASSED_VALUE;
    }

    @Override
    public float getGradeValue(float points) {
        final float lowerBound = 15f;
        final float upperBound = 0f;
        final float valueRange = Math.abs(Grade.HIGHEST_POINTS_VALUE - Grade.LOWEST_POINTS_VALUE);
        
        // Here upperBound is 0 and serves as the offset, so value = 15 * r with r = points /
        // valueRange; r = 0.5 gives 7.5.
        float value = upperBound + Math.abs(lowerBound - upperBound) * (points / valueRange);
        return value;
    }
}
