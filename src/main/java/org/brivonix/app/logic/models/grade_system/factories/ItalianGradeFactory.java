package org.brivonix.app.logic.models.grade_system.factories;

/**
 * GradeFactory of the italien grading system.
 * Worst grade is 0 and best grade is 30.
 */
public class ItalianGradeFactory extends NumberGradeFactory {

    public final static float WORST_GRADE = 0;
    public final static float BEST_GRADE = 30;

    @Override
    public float gradeValueToPoints(float gradeValue) {
        // Maps 0..30 linearly onto the points span. For example, 18 gives 18 / 30 = 0.6 of the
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
