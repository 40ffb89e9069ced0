/*
 * Rounds a grade on its grade-system scale rather than on raw points. applyFormat turns the points
 * into a grade value with the evaluator, rounds or cuts that value to the configured number of
 * digits, then converts it back to points with the grade factory and writes the result into the
 * grade. The evaluator and the factory are built once, from the same grade system.
 */
package org.brivonix.app.logic.models.grade_formatting;

import org.brivonix.app.logic.constants.GradeSystem;
import org.brivonix.app.logic.constants.NumberRoundType;
import org.brivonix.app.logic.models.Grade;
import org.brivonix.app.logic.models.grade_system.evaluators.GradeEvaluator;
import org.brivonix.app.logic.models.grade_system.factories.AbstractGradeFactory;
import org.brivonix.app.util.MathHelper;

public class NumberGradeFormatter extends GradeFormatter {

    // ------------------ FIELDS ------------------
    private GradeFormatSystem gradeFormatSystem;

    private GradeEvaluator gradeEvaluator;
    private AbstractGradeFactory gradeFactory;

    // ------------------ CONSTRUCTORS ------------------
    public NumberGradeFormatter(GradeSystem gradeSystem, GradeFormatSystem gradeFormatSystem) {
        this.gradeFormatSystem = gradeFormatSystem;

        this.gradeEvaluator = GradeEvaluator.createGradeEvaluator(gradeSystem);
        this.gradeFactory = AbstractGradeFactory.createGradeFactory(gradeSystem);
    }

    // ------------------ PUBLIC METHODS ------------------
    @Override
    public void applyFormat(Grade grade) {
        float gradeValue = gradeEvaluator.getGradeValue(grade.getPoints());
        // Any round type other than CUT_AFTER, ROUND included, takes the rounding branch.
        float finalGradeValue = gradeFormatSystem.getNumberRoundType() == NumberRoundType.CUT_AFTER
                ? MathHelper.cutAfter(gradeValue, gradeFormatSystem.getDecimalDigitCount())
                : MathHelper.round(gradeValue, gradeFormatSystem.getDecimalDigitCount());

        // The passed grade is changed in place, and nothing is returned.
        grade.setPoints(gradeFactory.gradeValueToPoints(finalGradeValue));
    }
}
