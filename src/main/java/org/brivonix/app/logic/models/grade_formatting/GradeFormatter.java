/*
 * Chooses how grades are formatted: GradeSystem.German gets a NumberGradeFormatter built on the
 * given format system, and every other system gets a no-op DummyGradeFormatter.
 */
package org.brivonix.app.logic.models.grade_formatting;

import org.brivonix.app.logic.constants.GradeSystem;
import org.brivonix.app.logic.models.Grade;

public abstract class GradeFormatter {
    public abstract void applyFormat(Grade grade);

    public static GradeFormatter create(GradeSystem gradeSystem, GradeFormatSystem formatSystem) {
        // A null gradeSystem compares unequal here and falls through to the dummy.
        if (gradeSystem == GradeSystem.German) {
            return new NumberGradeFormatter(gradeSystem, formatSystem);
        } else {
            return new DummyGradeFormatter();
        }
    }
}
