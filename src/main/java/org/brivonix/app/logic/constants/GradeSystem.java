package org.brivonix.app.logic.constants;

import org.brivonix.app.logic.models.grade_system.evaluators.GPAGradeEvaluator;
import org.brivonix.app.logic.models.grade_system.evaluators.GermanGradeEvaluator;
import org.brivonix.app.logic.models.grade_system.evaluators.GermanPointsGradeEvaluator;
import org.brivonix.app.logic.models.grade_system.evaluators.GradeEvaluator;
import org.brivonix.app.logic.models.grade_system.evaluators.ItalianGradeEvaluator;
import org.brivonix.app.logic.models.grade_system.evaluators.PercentGradeEvaluator;
import org.brivonix.app.logic.models.grade_system.evaluators.RomanianGradeEvaluator;
import org.brivonix.app.logic.models.grade_system.evaluators.SwissGradeEvaluator;
import org.brivonix.app.logic.models.grade_system.factories.AbstractGradeFactory;
import org.brivonix.app.logic.models.grade_system.factories.GPAGradeFactory;
import org.brivonix.app.logic.models.grade_system.factories.GermanGradeFactory;
import org.brivonix.app.logic.models.grade_system.factories.GermanPointsGradeFactory;
import org.brivonix.app.logic.models.grade_system.factories.ItalianGradeFactory;
import org.brivonix.app.logic.models.grade_system.factories.PercentGradeFactory;
import org.brivonix.app.logic.models.grade_system.factories.RomanianGradeFactory;
import org.brivonix.app.logic.models.grade_system.factories.SwissGradeFactory;

/**
 * The {@link GradeSystem} to be used within the app.
 */
public enum GradeSystem {

    /**
     * Values are the int representation, not ordinals, and don't follow declaration order
     * (GermanPoints_1_15 is 6). Undefined is -1 and has no evaluator or factory: both methods
     * throw, so check for it first.
     */
    Undefined(-1){
        @Override
        public GradeEvaluator createGradeEvaluator() {
            throw new IllegalStateException("Cannot create evaluator for Undefined grade system");
        }

        @Override
        public AbstractGradeFactory createGradeFactory() {
            throw new IllegalStateException("Cannot create factory for Undefined grade system");
        }
    },
    /**
     * German grading.
     * @see GermanGradeEvaluator
     * @see GermanGradeFactory
     */
    German(0){
        @Override
        public GradeEvaluator createGradeEvaluator() {
            return new GermanGradeEvaluator();
        }

        @Override
        public AbstractGradeFactory createGradeFactory() {
            return new GermanGradeFactory();
        }
    },
    /**
     * German points grading.
     * @see GermanPointsGradeEvaluator
     * @see GermanPointsGradeFactory
     */
    GermanPoints_1_15(6){
        @Override
        public GradeEvaluator createGradeEvaluator() {
            return new GermanPointsGradeEvaluator();
        }

        @Override
        public AbstractGradeFactory createGradeFactory() {
            return new GermanPointsGradeFactory();
        }
    },
    /**
     * Percent grading.
     * @see PercentGradeEvaluator
     * @see PercentGradeFactory
     */
    Percent(1){
        @Override
        public GradeEvaluator createGradeEvaluator() {
            return new PercentGradeEvaluator();
        }

        @Override
        public AbstractGradeFactory createGradeFactory() {
            return new PercentGradeFactory();
        }
    },
    /**
     * GPA (Grade Point Average) grading.
     * @see GPAGradeEvaluator
     * @see GPAGradeFactory
     */
    GPA(2){
        @Override
        public GradeEvaluator createGradeEvaluator() {
            return new GPAGradeEvaluator();
        }

        @Override
        public AbstractGradeFactory createGradeFactory() {
            return new GPAGradeFactory();
        }
    },
    /**
     * Italian grading.
     * @see ItalianGradeEvaluator
     * @see ItalianGradeFactory
     */
    Italian(3){
        @Override
        public GradeEvaluator createGradeEvaluator() {
            return new ItalianGradeEvaluator();
        }

        @Override
        public AbstractGradeFactory createGradeFactory() {
            return new ItalianGradeFactory();
        }
    },
    /**
     * Swiss grading.
     * @see SwissGradeEvaluator
     * @see SwissGradeFactory
     */
    Swiss(4){
        @Override
        public GradeEvaluator createGradeEvaluator() {
            return new SwissGradeEvaluator();
        }

        @Override
        public AbstractGradeFactory createGradeFactory() {
            return new SwissGradeFactory();
        }
    },
    /**
     * Romanian grading.
     * @see RomanianGradeEvaluator
     * @see RomanianGradeFactory
     */
    Romanian(5){
        @Override
        public GradeEvaluator createGradeEvaluator() {
            return new RomanianGradeEvaluator();
        }

        @Override
        public AbstractGradeFactory createGradeFactory() {
            return new RomanianGradeFactory();
        }
    };

    /**
     * Must be unique across constants; otherwise both create methods return the first match in
     * declaration order.
     */
    private int value;

    GradeSystem(int value) {
        this.value = value;
    }

    /**
     * Creates the corresponding {@link GradeSystem} based on the int representation or throwing an {@link IllegalArgumentException} if no {@link GradeSystem} can be created.
     * @param gradeSystem the int representation
     * @return the matching {@link GradeSystem}
     * @throws IllegalArgumentException if no {@link GradeSystem} has the given value
     */
    public static GradeSystem create(int gradeSystem) throws IllegalArgumentException {

        // Linear search, first match wins: create(6) gives GermanPoints_1_15, create(-1) gives
        // Undefined without throwing, and create(7) throws.
        GradeSystem result = null;

        for (GradeSystem system : GradeSystem.values()) {
            if (system.value == gradeSystem) {
                result = system;
                break;
            }
        }

        if (result != null) {
            return result;
        } else {
            throw new IllegalArgumentException(String.format("Illegal value for creating GradeSystem: %d.", gradeSystem));
        }
    }

    /**
     * Creates the corresponding {@link GradeSystem} based on the int representation or returns a replacement value.
     * @param gradeSystem the int representation
     * @param replacement the value returned if no {@link GradeSystem} matches
     * @return the matching {@link GradeSystem} or the replacement
     */
    public static GradeSystem create(int gradeSystem, GradeSystem replacement) {

        // Same lookup, but it never throws: an unknown value such as 7 yields the replacement,
        // which may itself be null.
        GradeSystem result = null;

        for (GradeSystem system : GradeSystem.values()) {
            if (system.value == gradeSystem) {
                result = system;
                break;
            }
        }

        if (result != null) {
            return result;
        } else {
            return replacement;
        }
    }

    public int getValue() {
        return value;
    }

    /**
     * Every call returns a new instance; a new constant must implement both methods.
     */
    public abstract GradeEvaluator createGradeEvaluator();
    public abstract AbstractGradeFactory createGradeFactory();
}
