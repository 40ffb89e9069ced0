package org.brivonix.app.logic.models.grade_system.factories;

/**
 * GradeFactory of the german grading points system.
 * Worst grade is 0 and best grade is 15.
 */
public class GermanPointsGradeFactory extends NumberGradeFactory {

    public final static float WORST_GRADE = 0;
    public final static float BEST_GRADE = 15;

    @Override
    public float gradeValueToPoints(float gradeValue) {
        // Maps 0..15 linearly onto the points span. For example, 12 points gives 12 / 15 = 0.8 of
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
