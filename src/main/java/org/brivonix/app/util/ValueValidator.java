/*
 * Checks user-entered strings. Credits must parse through Formatter into a whole number from 0 to
 * the configured maximum, titles must be non-empty, and email addresses must match a simple
 * pattern after trimming.
 */
package org.brivonix.app.util;

import android.content.Context;

import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.brivonix.app.R;

public final class ValueValidator {


    private ValueValidator() { }


    public static boolean isCreditsValueValid(Context context, String userInput) {
        boolean valid = false;
        try {
            int creditValue = Formatter.parseInt(context, userInput);
            valid = creditValue <= context.getResources().getInteger(R.integer.credit_value_max) && creditValue >= 0;
        }
        catch (ParseException exception) { /* nothing to do */ }
        return valid;
    }

    public static boolean isTitleValueValid(Context context, String userInput) {
        return !userInput.isEmpty();
    }

    public static boolean isEmailValueValid(Context context, String userInput) {
        Pattern pattern = Pattern.compile("\\b[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,}\\b", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(userInput.trim());
        return matcher.matches();
    }


}
