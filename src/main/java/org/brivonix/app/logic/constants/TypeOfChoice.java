/*
 * Obligatory or elective choice, with an int code and a localized label, plus lookups from either
 * one back to the constant.
 */
package org.brivonix.app.logic.constants;

import android.content.Context;

import org.brivonix.app.R;

public enum TypeOfChoice {

    OBLIGATORY (1),
    ELECTIVE (2);

    public final int value;

    TypeOfChoice(int value) {
        this.value = value;
    }

    /**
     * Picks the label by the int code, using the context's resources.
     */
    public String toString(Context context) {
        switch (this.value) {
            case 1: return context.getString(R.string.general_type_of_choice_obligatory);
            case 2: return context.getString(R.string.general_type_of_choice_elective);
        }
        return null;
    }

    /**
     * Any text other than the two current-locale labels, including a label from another locale,
     * falls back to OBLIGATORY; a null stringValue throws NullPointerException.
     */
    public static TypeOfChoice fromString(Context context, String stringValue){

        if (stringValue.equals(context.getString(R.string.general_type_of_choice_obligatory))) {
            return TypeOfChoice.OBLIGATORY;
        }
        if (stringValue.equals(context.getString(R.string.general_type_of_choice_elective))) {
            return TypeOfChoice.ELECTIVE;
        }

        return TypeOfChoice.OBLIGATORY;
    }

    /**
     * Unmatched codes default to OBLIGATORY, so both 0 and 3 read as obligatory.
     */
    public static TypeOfChoice fromValue(int value) {
        switch (value) {
            case 1: return TypeOfChoice.OBLIGATORY;
            case 2: return TypeOfChoice.ELECTIVE;
        }
        return TypeOfChoice.OBLIGATORY;
    }
}
