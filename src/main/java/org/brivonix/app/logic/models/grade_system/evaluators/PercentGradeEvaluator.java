/*
 * Turns stored points into a whole percentage by multiplying by ten and rounding, shows it with a
 * percent sign, and sorts it into fixed bands with 50 as the pass mark. Unlike the other
 * evaluators, it does not scale by the Grade points range.
 */
package org.brivonix.app.logic.models.grade_system.evaluators;

import java.util.Locale;

import org.brivonix.app.logic.constants.GradeCategory;
import org.brivonix.app.logic.models.Grade;
import org.brivonix.app.logic.models.grade_formatting.GradeFormatSystem;
import org.brivonix.app.util.Formatter;

public class PercentGradeEvaluator extends GradeEvaluator {

    // ------------------ CONSTRUCTORS ------------------
    public PercentGradeEvaluator() {
    }

    // ------------------ PUBLIC METHODS ------------------
    @Override
    public String getStringRepresentation(Locale locale, Grade grade, GradeFormatSystem gradeFormatSystem) {
        int decimalDigitCount = 0;
        return Formatter.formatFloat(locale,
                getGradeValue(grade.getPoints()), decimalDigitCount)
                + "%";
    }

    @Override
    public float getGradeValue(float points) {
        // Math.round on a float returns an int, so the value is always whole: 7.46 points give
        // 74.6, which rounds to 75.
        return Math.round(points * 10);
    }

    @Override
    public GradeCategory getGradeCategory(Grade grade) {
        // The cast loses nothing, since the value is already whole; 75 falls in Average and 76 in
        // Good.
        int value = (int) getGradeValue(grade.getPoints());
        if (value <= 50)
            return GradeCategory.Worst;
        else if (value <= 60)
            return GradeCategory.Bad;
        else if (value <= 75)
            return GradeCategory.Average;
        else if (value <= 90)
            return GradeCategory.Good;
        else
            return GradeCategory.Best;
    }

    @Override
    public boolean isPositive(Grade grade) {
        // Exactly 50 passes, although the bands above place it in Worst.
        return getGradeValue(grade.getPoints()) >= 50f;
    }
}
