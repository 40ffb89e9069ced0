/*
 * Builds the dialogs behind module, handbook-group and appointment actions, each returned as a
 * Showable whose show() creates and displays a new AlertDialog, or Showable.dummyShowable when the
 * Context is null. The caller learns of a choice in one of two ways: a DialogInterface listener
 * that receives the tapped position, or one of the nested callback interfaces, which turn that
 * position into a module or handbook-group action. The download dialog differs from the rest: it
 * starts a search activity itself instead of calling back.
 */
package org.brivonix.app.ui.factories;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.List;

import org.brivonix.app.R;
import org.brivonix.app.logic.models.HandbookGroup;
import org.brivonix.app.logic.models.Module;
import org.brivonix.app.ui.activities.search.FilteredSearchActivity;
import org.brivonix.app.ui.activities.search.SearchHandbookWithIdActivity;

public class ModuleDialogFactory {

    private ModuleDialogFactory() {

    }

    public static Showable createDownloadHandbookDialog(Context context) {
        if (context == null) {
            return Showable.dummyShowable;
        }
        // The order of these two labels must match the index checks in the item listener below: 0
        // opens the filtered search and 1 opens the search by id.
        CharSequence[] dialogOptions = {context.getString(R.string.load_handbook_search_button),
                context.getString(R.string.load_handbook_search_with_id_button)};
        return () -> new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.load_handbook_dialog_title))
                .setCancelable(true)
                .setItems(dialogOptions, (dialogInterface, i) -> {
                    if (i == 0) {
                        Intent filterIntent = new Intent(context, FilteredSearchActivity.class);
                        filterIntent.putExtra("IS_INITIAL_ACTIVITY_KEY", true);
                        context.startActivity(filterIntent);
                    } else if (i == 1) {
                        Intent searchIntent = new Intent(context, SearchHandbookWithIdActivity.class);
                        context.startActivity(searchIntent);
                    }
                })
                .show();
    }

    /**
     * clickListener gets the position within the delete_module_group_dialog_options array, so
     * reordering that resource changes which action each position means.
     */
    public static Showable createModuleGroupDeleteOptionsDialog(Context context, DialogInterface.OnClickListener clickListener) {
        if (context == null) {
            return Showable.dummyShowable;
        }
        return () -> new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.delete_module_group_dialog_title))
                .setCancelable(true)
                .setItems(context.getResources().getStringArray(R.array.delete_module_group_dialog_options), clickListener)
                .show();
    }

    /**
     * Shows the given title and message with yes and no buttons. clickListener runs only on "yes".
     */
    public static Showable createQuestionDialog(Context context, int titleId, int messageId, DialogInterface.OnClickListener clickListener) {
        if (context == null) {
            return Showable.dummyShowable;
        }
        return () -> new AlertDialog.Builder(context)
                .setTitle(context.getString(titleId))
                .setMessage(context.getString(messageId))
                .setCancelable(true)
                .setNegativeButton(context.getString(R.string.general_no), (dialog, which) -> {
                    // close dialog, do nothing
                })
                .setPositiveButton(context.getString(R.string.general_yes), clickListener)
                .show();
    }

    /**
     * dismissListener fires after an item is tapped, because the list dialog closes itself then,
     * and also on back press or an outside touch.
     */
    public static Showable createAppointmentDeleteOptionsDialog(Context context, DialogInterface.OnClickListener clickListener, DialogInterface.OnDismissListener dismissListener) {
        if (context == null) {
            return Showable.dummyShowable;
        }
        return () -> new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.delete_appointment_dialog_title))
                .setCancelable(true)
                .setOnDismissListener(dismissListener)
                .setItems(context.getResources().getStringArray(R.array.delete_appointment_dialog_options), clickListener)
                .show();
    }

    /**
     * Same as the appointment delete dialog but lists the
     * delete_appointment_dialog_options_only_one array, so the positions clickListener receives
     * follow that array's order.
     */
    public static Showable createLinkedAppointmentDeleteOptionsDialog(Context context, DialogInterface.OnClickListener clickListener, DialogInterface.OnDismissListener dismissListener) {
        if (context == null) {
            return Showable.dummyShowable;
        }
        return () -> new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.delete_appointment_dialog_title))
                .setCancelable(true)
                .setOnDismissListener(dismissListener)
                .setItems(context.getResources().getStringArray(R.array.delete_appointment_dialog_options_only_one), clickListener)
                .show();
    }

    /**
     * Routes on isModulePassed only; the null Context check happens inside the two private
     * builders.
     */
    public static Showable createGradeAlertDialog(Context context, boolean isModulePassed, DialogInterface.OnClickListener positiveClickListener) {
        if (isModulePassed) {
            return createModulePassedDialog(context, positiveClickListener);
        } else {
            return createModuleFailedDialog(context, positiveClickListener);
        }
    }

    /**
     * Both grade prompts have the same buttons and differ only in their title and message strings;
     * positiveClickListener runs only on the yes button.
     */
    private static Showable createModulePassedDialog(Context context, DialogInterface.OnClickListener positiveClickListener) {
        if (context == null) {
            return Showable.dummyShowable;
        }
        return () -> new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.grade_adaption_alert_module_status_pass_title))
                .setMessage(context.getString(R.string.grade_adaption_alert_module_status_pass_message))
                .setNegativeButton(context.getString(R.string.general_no), (dialog, which) -> {
                    // close dialog, do nothing
                })
                .setPositiveButton(context.getString(R.string.general_yes), positiveClickListener)
                .show();
    }

    private static Showable createModuleFailedDialog(Context context, DialogInterface.OnClickListener positiveClickListener) {
        if (context == null) {
            return Showable.dummyShowable;
        }
        return () -> new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.grade_adaption_alert_module_status_fail_title))
                .setMessage(context.getString(R.string.grade_adaption_alert_module_status_fail_message))
                .setNegativeButton(context.getString(R.string.general_no), (dialog, which) -> {
                    // close dialog, do nothing
                })
                .setPositiveButton(context.getString(R.string.general_yes), positiveClickListener)
                .show();
    }

    public static Showable createHandbookGroupSelectionDialog(Context context, List<HandbookGroup> handbookGroups, OnHandbookGroupSelectedCallback selectedCallback) {
        if (context == null) {
            return Showable.dummyShowable;
        }
        // Titles keep the list's order, so position i in the dialog is handbookGroups.get(i) in
        // the listener.
        CharSequence[] handbookGroupTitles = Stream.of(handbookGroups)
                .map(HandbookGroup::getStoredTitle)
                .toArray(CharSequence[]::new);
        // With exactly one group no dialog appears, and show() passes that group straight to the
        // callback. An empty list still opens a dialog, one with no items.
        if (handbookGroupTitles.length == 1) {
            return () -> selectedCallback.onHandbookGroupSelected(handbookGroups.get(0));
        }
        return () -> new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.download_handbook_handbook_group_choice_dialog_title))
                .setCancelable(true)
                .setItems(handbookGroupTitles, (dialogInterface, i) -> {
                    HandbookGroup selectedHandbookGroup = handbookGroups.get(i);
                    selectedCallback.onHandbookGroupSelected(selectedHandbookGroup);
                }).show();
    }

    /**
     * The label strings are resolved once here, and the this-term label embeds the term type of
     * the module's handbook group, so module and its handbook group must be non-null when this is
     * called.
     */
    public static Showable createModuleDeleteOptionsDialog(Context context, Module module, boolean showContainedInTermOption, OnModuleDeletionCallback deletionCallback) {
        if (context == null) {
            return Showable.dummyShowable;
        }
        String removeFromThisTermOption = context.getString(R.string.delete_module_dialog_option_semester, module.getHandbookGroup().getTermType().toString(context));
        String removeFromAllTermsOption = context.getString(R.string.delete_module_dialog_option_all_semesters);
        String deleteFromHandbookOption = context.getString(R.string.delete_module_dialog_option_handbook);

        // The list holds three items when showContainedInTermOption is true and two otherwise, so
        // positions shift. For example, without the term option, position 0 is
        // remove-from-all-terms and position 1 is delete-from-handbook.
        List<String> deleteOptions = new ArrayList<>();
        if (showContainedInTermOption) {
            deleteOptions.add(removeFromThisTermOption);
        }
        deleteOptions.add(removeFromAllTermsOption);
        deleteOptions.add(deleteFromHandbookOption);

        CharSequence[] dialogOptions = Stream.of(deleteOptions).toArray(CharSequence[]::new);
        return () -> new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.delete_module_dialog_title))
                .setCancelable(true)
                .setItems(dialogOptions, (dialog, which) -> {
                    // Dispatch compares the tapped label text instead of its position, which keeps
                    // the mapping right whichever option list was built.
                    if (dialogOptions[which].equals(removeFromThisTermOption)) {
                        deletionCallback.onRemoveFromThisTerm(module);
                    } else if (dialogOptions[which].equals(removeFromAllTermsOption)) {
                        deletionCallback.onRemoveFromAllTerms(module);
                    } else if (dialogOptions[which].equals(deleteFromHandbookOption)) {
                        deletionCallback.onDelete(module);
                    } else {
                        // Reached only when the tapped label equals none of the three label
                        // strings.
                        throw new IllegalStateException("No valid choice for deleting module");
                    }
                })
                .show();
    }

    /**
     * The options come from create_appointment_dialog_options; position 1 maps to true and every
     * other position, including 0, maps to false. A null Context is handled by the delegate.
     */
    public static Showable createAppointmentCreationDialog(Context context, OnAppointmentCreationCallback callback) {
        return AlertDialogFactory.createMultipleOptionsDialog(context, R.array.create_appointment_dialog_options, (dialog, which) -> {
            callback.onOptionSelected(which == 1);
        });
    }

    /**
     * Receives the group chosen in createHandbookGroupSelectionDialog, or the only group when the
     * list has exactly one.
     */
    public interface OnHandbookGroupSelectedCallback {

        void onHandbookGroupSelected(HandbookGroup handbookGroup);

    }

    public interface OnAppointmentCreationCallback {

        void onOptionSelected(boolean isCreatingNewModule);

    }

    /**
     * Exactly one of these runs per tap in the module delete dialog, each given the module the
     * dialog was built for.
     */
    public interface OnModuleDeletionCallback {

        void onRemoveFromThisTerm(Module module);

        void onRemoveFromAllTerms(Module module);

        void onDelete(Module module);

    }

}
