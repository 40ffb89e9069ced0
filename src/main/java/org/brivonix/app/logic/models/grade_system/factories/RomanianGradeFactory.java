package org.brivonix.app.logic.models.grade_system.factories;

/**
 * GradeFactory of the romanian grading system.
 * Worst grade is 1 and best grade is 10.
 */
public class RomanianGradeFactory extends NumberGradeFactory {

    public final static float WORST_GRADE = 1;
    public final static float BEST_GRADE = 10;

    @Override
    public float gradeValueToPoints(float gradeValue) {
        // Maps 1..10 linearly onto the points span. For example, 7 gives (7 - 1) / 9 ≈ 0.67 of the
        // span.
        return (gradeValue - getLowerGradeBorderValue()) / getUpperLowerGradeDifference() * getUpperLowerPointsDifference();
    }

    @Override
    protected float getLowerGradeBorderValue() {
        return WORST_GRADE;
    }

    @Override
    protected float getUpperGradeBorderValue() {
        return BEST_GRADE;
    }
}
