package org.brivonix.app.logic.models.grade_system.factories;

import android.content.Context;

import java.util.Locale;

import org.brivonix.app.logic.models.Grade;
import org.brivonix.app.util.Formatter;

/**
 * NumberGradeFactory is a generalized GradeFactory for float or integer grades.
 */
public abstract class NumberGradeFactory extends AbstractGradeFactory {

    public Grade createGrade(Locale locale, String stringValue, float credits) {
        // Stripping happens before validation, so that subclass formats such as "85%" can pass the
        // float check.
        stringValue = getStrippedString(stringValue);
        if (!Formatter.isFloatValid(locale, stringValue, true)) {
            // An unparseable string yields null instead of a grade.
            return null;
        } else {
            // parse value
            float value = parseGradeValue(locale, stringValue);
            // The stored value is in points, not in this system's grade scale.
            value = gradeValueToPoints(value);
            return new Grade(credits, value);
        }
    }

    /**
     * Strip the string of none numerical values.
     *
     * @param stringValue which has to be striped of non numerical values.
     * @return stripped value
     */
    protected String getStrippedString(String stringValue) {
        return stringValue;
    }

    @Override
    public Grade createGrade(float value, float credits) {
        // Unlike the string overload, the value is stored as given without gradeValueToPoints, so
        // callers must pass points.
        return new Grade(credits, value);
    }

    protected float parseGradeValue(Locale locale, String stringValue) {
        stringValue = getStrippedString(stringValue);
        // parseToPoints treats -1 as unparseable. A real grade value of -1 would therefore be
        // reported as invalid.
        return Formatter.parseFloat(locale, stringValue, -1);
    }

    @Override
    public boolean isStringValueValid(Context context, String stringValue) {
        stringValue = getStrippedString(stringValue);
        if (Formatter.isFloatValid(context, stringValue)) {
            float value = Formatter.parseFloat(context, stringValue, Float.MIN_VALUE);
            // Both borders are inclusive and compared numerically, so this also works where the
            // best grade is the lower number.
            return value <= getUpperGradeBorderValue() && value >= getLowerGradeBorderValue();
        }
        return false;
    }

    @Override
    public Float parseToPoints(Locale locale, String value) {
        float gradeValue = parseGradeValue(locale, value);
        if (gradeValue == -1) return null;
        return gradeValueToPoints(gradeValue);
    }

    /**
     * @return lower grade border of this grade system.
     */
    protected abstract float getLowerGradeBorderValue();

    /**
     * @return upper grade border of this grade system.
     */
    protected abstract float getUpperGradeBorderValue();

    /**
     * @return the absolute difference of the upper and lower grade border.
     */
    protected float getUpperLowerGradeDifference() {
        // The absolute value keeps the span positive for inverted scales such as the German one (5
        // - 1 = 4).
        return Math.abs(getUpperGradeBorderValue() - getLowerGradeBorderValue());
    }

    /**
     * @return the absolute difference of the upper and lower points border.
     */
    protected float getUpperLowerPointsDifference() {
        return Math.abs(Grade.HIGHEST_POINTS_VALUE - Grade.LOWEST_POINTS_VALUE);
    }
}
