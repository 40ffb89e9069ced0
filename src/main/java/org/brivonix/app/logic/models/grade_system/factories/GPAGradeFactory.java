package org.brivonix.app.logic.models.grade_system.factories;

/**
 * GradeFactory of the american GPA grading system.
 * Worst grade is 0 and best grade is 4.
 */
public class GPAGradeFactory extends NumberGradeFactory {

    public final static float WORST_GRADE = 0;
    public final static float BEST_GRADE = 4;

    @Override
    public float gradeValueToPoints(float gradeValue) {
        // Maps 0..4 linearly onto the points span. For example, a GPA of 3 gives 3 / 4 = 0.75 of
        // the span.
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
