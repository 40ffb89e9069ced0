package org.brivonix.app.logic.models.grade_system.factories;

/**
 * GradeFactory of the swiss grading system.
 * Worst grade is 1 and best grade is 6.
 */
public class SwissGradeFactory extends NumberGradeFactory {

    public final static float WORST_GRADE = 1;
    public final static float BEST_GRADE = 6;

    @Override
    public float gradeValueToPoints(float gradeValue) {
        // Maps 1..6 linearly onto the points span. For example, 4 gives (4 - 1) / 5 = 0.6 of the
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
