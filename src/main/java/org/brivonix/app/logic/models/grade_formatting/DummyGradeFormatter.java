/*
 * Formatter for grade systems that get no number formatting: applyFormat leaves the grade
 * untouched.
 */
package org.brivonix.app.logic.models.grade_formatting;

import org.brivonix.app.logic.models.Grade;

public class DummyGradeFormatter extends GradeFormatter {

    public DummyGradeFormatter() {
        super();
    }

    @Override
    public void applyFormat(Grade grade) {
        // No further format
    }
}
