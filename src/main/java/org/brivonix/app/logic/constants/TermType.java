/*
 * Term length with an int code and a localized name; the declaration order differs from the codes,
 * so ordinal() does not match getValue().
 */
package org.brivonix.app.logic.constants;

import android.content.Context;

import org.brivonix.app.R;

public enum TermType {

    Semester(2),
    Trimester(3),
    Year(1);

    private final int value;

    TermType(int value) {
        this.value = value;
    }

    /**
     * Unknown codes default to Semester, so both 0 and 4 yield Semester.
     */
    public static TermType fromValue(int value) {
        switch (value) {
            case 1: return TermType.Year;
            case 2: return TermType.Semester;
            case 3: return TermType.Trimester;
        }

        return TermType.Semester;
    }

    public int getValue() {
        return value;
    }

    /**
     * Switches on the constant itself and reads the matching term name from resources through the
     * context.
     */
    public String toString(Context context) {
        switch (this) {
            case Semester:
                return context.getString(R.string.term_semester);
            case Trimester:
                return context.getString(R.string.term_trimester);
            case Year:
                return context.getString(R.string.term_year);
        }

        throw new IllegalStateException("This TermType has an invalid value. ToString failed.");
    }
}
