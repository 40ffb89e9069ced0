package org.brivonix.app.logic.models.grade_system.factories;

/**
 * GradeFactory of the german grading system.
 * Worst grade is 5 and best grade is 1.
 */
public class GermanGradeFactory extends NumberGradeFactory {

    public final static float WORST_GRADE = 5;
    public final static float BEST_GRADE = 1;

    @Override
    public float gradeValueToPoints(float gradeValue) {
        // The scale is inverted, so the distance from the worst grade 5 is used. For example, 2.0
        // gives (5 - 2) / 4 = 0.75 of the span.
        return (getUpperGradeBorderValue() - gradeValue) / getUpperLowerGradeDifference() * getUpperLowerPointsDifference();
    }

    /**
     * Lower and upper are numeric borders, so the lower border is the best grade here.
     */
    @Override
    protected float getLowerGradeBorderValue() {
        return BEST_GRADE;
    }

    @Override
    protected float getUpperGradeBorderValue() {
        return WORST_GRADE;
    }
}
