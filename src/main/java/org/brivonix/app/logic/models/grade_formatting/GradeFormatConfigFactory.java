/*
 * Builds GradeFormatConfig instances from two GradeFormatSystem objects, each with one decimal
 * digit and ROUND, unless module grades are set to be cut. Each call creates new system objects,
 * each with its own key, so no two configs share a system.
 */
package org.brivonix.app.logic.models.grade_formatting;

import org.brivonix.app.logic.constants.NumberRoundType;

public final class GradeFormatConfigFactory {

    // ------------------ FIELDS ------------------
    private static final int DEFAULT_DECIMAL_DIGIT_COUNT = 1;
    private static final NumberRoundType DEFAULT_ROUNDING_TYPE = NumberRoundType.ROUND;

    // ------------------ PUBLIC METHODS ------------------
    public static GradeFormatConfig createDefaultConfig() {
        GradeFormatSystem defaultOutputFormatSystem = new GradeFormatSystem(DEFAULT_DECIMAL_DIGIT_COUNT, DEFAULT_ROUNDING_TYPE);
        // Built separately from the output system, so a setter called on one leaves the other
        // unchanged.
        GradeFormatSystem defaultModuleFormatSystem = new GradeFormatSystem(DEFAULT_DECIMAL_DIGIT_COUNT, DEFAULT_ROUNDING_TYPE);

        GradeFormatConfig config = new GradeFormatConfig(defaultOutputFormatSystem, defaultModuleFormatSystem);

        return config;
    }

    public static GradeFormatConfig createCustomModuleGradeConfig(boolean roundModuleGrades) {
        GradeFormatSystem defaultOutputFormatSystem = new GradeFormatSystem(DEFAULT_DECIMAL_DIGIT_COUNT, DEFAULT_ROUNDING_TYPE);

        // With roundModuleGrades false, module grades use CUT_AFTER at one digit, while output
        // grades keep ROUND either way.
        NumberRoundType roundType = roundModuleGrades ? DEFAULT_ROUNDING_TYPE : NumberRoundType.CUT_AFTER;
        GradeFormatSystem customModuleFormatSystem = new GradeFormatSystem(DEFAULT_DECIMAL_DIGIT_COUNT, roundType);

        return new GradeFormatConfig(defaultOutputFormatSystem, customModuleFormatSystem);
    }
}
