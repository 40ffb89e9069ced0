/*
 * Builds error and option-list dialogs as Showable actions. Each factory call resolves its inputs
 * up front and returns a lambda, and that lambda constructs and displays a fresh AlertDialog every
 * time show() is called, so nothing appears until the caller invokes it. A null Context makes
 * every public method return Showable.dummyShowable. The error overloads feed into one another and
 * end in the (Context, String, String) builder, with the ErrorType overload choosing the message
 * text on the way.
 */
package org.brivonix.app.ui.factories;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import org.brivonix.app.R;
import org.brivonix.app.logic.constants.ErrorType;

public class AlertDialogFactory {

    /**
     * These are item positions in ModuleDialogFactory's module delete dialog when its this-term
     * option is included; without that option the remaining two labels move up to positions 0 and
     * 1.
     */
    public static final int OPTION_INDEX_DELETE_FROM_THIS_TERM = 0;
    public static final int OPTION_INDEX_DELETE_FROM_ALL_TERMS = 1;
    public static final int OPTION_INDEX_DELETE_FROM_HANDBOOK = 2;

    private AlertDialogFactory() {

    }

    /**
     * The message is picked in two steps: a null errorMessage first falls back to the default
     * text, then any ErrorType listed below overrides it whatever the caller passed. For example,
     * NoInternet with message "Timeout" shows the no-internet string, while a type not listed here
     * keeps "Timeout", or the default if it was null.
     */
    public static Showable createErrorDialog(Context context, ErrorType errorType, String title, String errorMessage) {
        if (context == null) {
            return Showable.dummyShowable;
        }
        String actualErrorMessage = errorMessage;
        if (actualErrorMessage == null) {
            actualErrorMessage = context.getString(R.string.general_error_message_default);
        }

        if (errorType == ErrorType.NoInternet || errorType == ErrorType.RequestFailure) {
            actualErrorMessage = context.getString(R.string.general_error_message_no_internet);
        } else if (errorType == ErrorType.PasswordIncorrect) {
            actualErrorMessage = context.getString(R.string.general_error_message_password_incorrect);
        } else if (errorType == ErrorType.EmptyInput) {
            actualErrorMessage = context.getString(R.string.general_error_message_empty_input);
        } else if (errorType == ErrorType.WrongInputType) {
            actualErrorMessage = context.getString(R.string.general_error_message_wrong_input_type);
        } else if (errorType == ErrorType.EmailDoesNotExist) {
            actualErrorMessage = context.getString(R.string.general_error_message_email_not_found);
        } else if (errorType == ErrorType.WrongInputTypeGoalGrade) {
            actualErrorMessage = context.getString(R.string.general_error_message_wrong_input_type_goal_grade);
        } else if (errorType == ErrorType.UserAlreadyExists) {
            actualErrorMessage = context.getString(R.string.general_error_message_user_already_exists);
        } else if (errorType == ErrorType.WrongInputTypeGoalCreditPoints) {
            actualErrorMessage = context.getString(R.string.general_error_message_wrong_input_type_credit_points);
        } else if (errorType == ErrorType.WrongInputTypeGrade) {
            actualErrorMessage = context.getString(R.string.general_error_message_wrong_input_type_grade);
        }

        return createErrorDialog(context, title, actualErrorMessage);
    }

    public static Showable createErrorDialog(Context context, ErrorType errorType) {
        return createErrorDialog(context, errorType, null);
    }

    /**
     * Uses the generic warning string as the title before delegating; the null check is needed
     * here because reading that string requires the context.
     */
    public static Showable createErrorDialog(Context context, ErrorType errorType, String errorMessage) {
        if (context == null) {
            return Showable.dummyShowable;
        }
        return createErrorDialog(context, errorType, context.getString(R.string.general_warning), errorMessage);
    }

    public static Showable createErrorDialog(Context context, String title, String message) {
        if (context == null) {
            return Showable.dummyShowable;
        }
        // Only an empty title is replaced with the warning text; the cancel listener is empty
        // because an AlertDialog closes itself when one of its buttons is pressed.
        return () -> new AlertDialog.Builder(context)
                .setTitle(title.isEmpty() ? context.getString(R.string.general_warning) : title)
                .setMessage(message)
                .setNegativeButton(context.getString(R.string.general_cancel), (dialog, which) -> {
                    // canceled, do nothing
                })
                .show();
    }

    /**
     * arrayResId names a string-array resource, and clickListener receives the zero-based position
     * of the tapped item; back press or an outside touch closes the dialog without calling it.
     */
    public static Showable createMultipleOptionsDialog(Context context, int arrayResId, DialogInterface.OnClickListener clickListener) {
        if (context == null) {
            return Showable.dummyShowable;
        }
        return () -> new AlertDialog.Builder(context)
                .setCancelable(true)
                .setItems(arrayResId, clickListener)
                .show();
    }

}
