/*
 * Pass/fail state with an int code and a localized label, converting between code, constant and
 * the app's string resources.
 */
package org.brivonix.app.logic.constants;

import android.content.Context;

import org.brivonix.app.R;

public enum  Status {

    UNDEFINED (0) ,
    PASSED (1),
    FAILED (2);

    public final int value;

    Status(int value) {
        this.value = value;
    }

    /**
     * Looks up the localized label for this constant's code through the given context.
     */
    public String toString(Context context) {
        switch (this.value) {
            case 0: return context.getString(R.string.general_status_undefined);
            case 1: return context.getString(R.string.general_status_passed);
            case 2: return context.getString(R.string.general_status_failed);
        }
        return null;
    }

    /**
     * Unknown codes fall back to UNDEFINED, so 7 gives UNDEFINED instead of an exception.
     */
    public static Status fromValue(int value) {
        switch (value) {
            case 0: return Status.UNDEFINED;
            case 1: return Status.PASSED;
            case 2: return Status.FAILED;
        }
        return Status.UNDEFINED;
    }

    /**
     * Compares the text against each label in the current locale, so a label saved in another
     * language yields UNDEFINED; a null stringValue throws NullPointerException.
     */
    public static Status fromString(Context context, String stringValue){
        if (stringValue.equals(context.getString(R.string.general_status_undefined))) {
            return Status.UNDEFINED;
        }

        if (stringValue.equals(context.getString(R.string.general_status_passed))) {
            return Status.PASSED;
        }

        if (stringValue.equals(context.getString(R.string.general_status_failed))) {
            return Status.FAILED;
        }

        return Status.UNDEFINED;
    }
}
