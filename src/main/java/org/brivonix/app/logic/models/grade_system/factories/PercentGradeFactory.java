package org.brivonix.app.logic.models.grade_system.factories;

/**
 * GradeFactory of the percent grading system.
 * Worst grade is 0 and best grade is % 100.
 */
public class PercentGradeFactory extends NumberGradeFactory {

    @Override
    protected String getStrippedString(String stringValue) {
        // Removes every percent sign, so "85%" and "85" both parse as 85.
        return stringValue.replace("%", "");
    }

    @Override
    protected float getLowerGradeBorderValue() {
        return 0;
    }

    @Override
    protected float getUpperGradeBorderValue() {
        return 100;
    }

    @Override
    public float gradeValueToPoints(float gradeValue) {
        // Uses a fixed divisor instead of the points span. For example, 85 percent gives 8.5.
        return gradeValue / 10;
    }
}
