/*
 * Maps stored points linearly onto a 0 to 30 scale, shows the value as a whole number, and uses 18
 * as the pass mark.
 */
package org.brivonix.app.logic.models.grade_system.evaluators;

import java.util.Locale;

import org.brivonix.app.logic.constants.GradeCategory;
import org.brivonix.app.logic.models.Grade;
import org.brivonix.app.logic.models.grade_formatting.GradeFormatSystem;
import org.brivonix.app.util.Formatter;

public class ItalianGradeEvaluator extends GradeEvaluator {

    // ------------------ CONSTRUCTORS ------------------
    public ItalianGradeEvaluator() {
    }

    // ------------------ PUBLIC METHODS ------------------
    @Override
    public String getStringRepresentation(Locale locale, Grade grade, GradeFormatSystem gradeFormatSystem) {
        // No decimals are shown, and the passed GradeFormatSystem is not read;
        // Formatter.formatFloat gets the raw value.
        int decimalDigitCount = 0;
        return Formatter.formatFloat(locale,
                getGradeValue(grade.getPoints()), decimalDigitCount);
    }

    @Override
    public float getGradeValue(float points) {
        final float lowerBound = 0F;
        final float upperBound = 30F;
        final float valueRange = Math.abs(Grade.HIGHEST_POINTS_VALUE - Grade.LOWEST_POINTS_VALUE);

        // With r = points / valueRange, value = 30 * r, so r = 0.8 gives about 24.
        float value = lowerBound + Math.abs(upperBound - lowerBound) * (points / valueRange);
        return value;
    }

    @Override
    public GradeCategory getGradeCategory(Grade grade) {
        float points = getGradeValue(grade.getPoints());
        // Bands: up to 18 is Worst, up to 21 is Bad, up to 25 is Average, up to 28 is Good, and
        // above 28 is Best; 24 is Average.
        if (points <= 18f)
            return GradeCategory.Worst;
        else if (points <= 21f)
            return GradeCategory.Bad;
        else if (points <= 25f)
            return GradeCategory.Average;
        else if (points <= 28f)
            return GradeCategory.Good;
        else
            return GradeCategory.Best;
    }

    @Override
    public boolean isPositive(Grade grade) {
        // Exactly 18 passes here, while the bands above still file it as Worst.
        return getGradeValue(grade.getPoints()) >= 18f;
    }
}
