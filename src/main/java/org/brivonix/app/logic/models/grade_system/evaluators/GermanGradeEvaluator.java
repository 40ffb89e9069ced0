/*
 * Maps stored points onto a 5 to 1 scale where lower is better, formats that value with the
 * configured rounding rule, and uses 4.0 as the pass mark. Only getStringRepresentation reads the
 * GradeFormatSystem; getGradeCategory and isPositive judge the raw value, not the rounded text.
 */
package org.brivonix.app.logic.models.grade_system.evaluators;

import java.util.Locale;

import org.brivonix.app.logic.constants.GradeCategory;
import org.brivonix.app.logic.constants.NumberRoundType;
import org.brivonix.app.logic.models.Grade;
import org.brivonix.app.logic.models.grade_formatting.GradeFormatSystem;
import org.brivonix.app.util.Formatter;
import org.brivonix.app.util.MathHelper;

public class GermanGradeEvaluator extends GradeEvaluator {

    // ------------------ FIELDS ------------------
    private static final float GRADE_STILL_PASSED_VALUE = 4.0F;

    // ------------------ CONSTRUCTORS ------------------
    public GermanGradeEvaluator() {
    }

    // ------------------ PUBLIC METHODS ------------------
    @Override
    public String getStringRepresentation(Locale locale, Grade grade, GradeFormatSystem gradeFormatSystem) {
        // The value is rounded or cut first and then formatted with the same digit count, so the
        // text shows the digits that rule kept.
        return Formatter.formatFloat(locale,
                getFormattedGradeValue(gradeFormatSystem, getGradeValue(grade.getPoints())),
                gradeFormatSystem.getDecimalDigitCount());
    }

    @Override
    public GradeCategory getGradeCategory(Grade grade) {
        double gradeValue = getGradeValue(grade.getPoints());
        // Thresholds are checked from the worst end down; a value of 3.0 first matches >= 2.5,
        // giving Average.
        if (gradeValue >= 4.3) {
            return GradeCategory.Worst;
        } else if (gradeValue >= 3.5) {
            return GradeCategory.Bad;
        } else if (gradeValue >= 2.5) {
            return GradeCategory.Average;
        } else if (gradeValue >= 1.5) {
            return GradeCategory.Good;
        } else {
            return GradeCategory.Best;
        }
    }

    @Override
    public boolean isPositive(Grade grade) {
        // A grade passes at 4.0 or below, because smaller values are better on this scale.
        return getGradeValue(grade.getPoints()) <= GRADE_STILL_PASSED_VALUE;
    }

    @Override
    public float getGradeValue(float points) {
        final float lowerBound = 5f;
        final float upperBound = 1f;
        final float valueRange = Math.abs(Grade.HIGHEST_POINTS_VALUE - Grade.LOWEST_POINTS_VALUE);

        // The value falls as points rise: with r = points / valueRange, value = 5 - 4 * r, so r =
        // 0 gives 5.0, r = 0.5 gives 3.0 and r = 1 gives 1.0.
        float value = lowerBound - Math.abs(upperBound - lowerBound) * (points / valueRange);
        return value;
    }

    // ------------------ PRIVATE METHODS ------------------
    private float getFormattedGradeValue(GradeFormatSystem gradeFormatSystem, float value) {
        // Makes the same choice as NumberGradeFormatter: CUT_AFTER cuts, and any other type
        // rounds.
        return gradeFormatSystem.getNumberRoundType() == NumberRoundType.CUT_AFTER
                ? MathHelper.cutAfter(value, gradeFormatSystem.getDecimalDigitCount())
                : MathHelper.round(value, gradeFormatSystem.getDecimalDigitCount());
    }
}
