/*
 * Lets the user type a custom module weighting and passes the outcome to the callback handed over
 * from ModuleWeightingDialog. The field starts with the current weighting, formatted with the
 * credits_max_digits integer resource. OK sends the parsed value when Formatter accepts the input;
 * both invalid input and Cancel send WEIGHTING_INVALID.
 */
package org.brivonix.app.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import org.brivonix.app.R;
import org.brivonix.app.ui.views.LocalizedDecimalEditText;
import org.brivonix.app.util.Formatter;

public class ModuleWeightingValueDialog
        extends DialogFragment
        implements DialogInterface.OnClickListener {

    private EditText weightingEditText;
    private ModuleWeightingDialog.OnModuleWeightingChangeCallback weightingChangeCallback;
    private float currentWeighting;

    public void show(FragmentManager manager,
                     float currentWeighting,
                     ModuleWeightingDialog.OnModuleWeightingChangeCallback weightingChangeCallback) {

        // As in ModuleWeightingDialog, these fields are set after show and read later by onCreate
        // and onCreateDialog.
        super.show(manager, null);
        this.weightingChangeCallback = weightingChangeCallback;
        this.currentWeighting = currentWeighting;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A copy the system made again after a restart has no callback, so it closes.
        if (weightingChangeCallback == null) {
            dismiss();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // Show soft keyboard automatically
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.pref_title_module_weighting);

        // Kept as a field because the OK listener reads its text only when the button is clicked.
        weightingEditText = new LocalizedDecimalEditText(getActivity());

        weightingEditText.setText(Formatter.formatFloatWithoutEndingZeros(
                getActivity(), currentWeighting, getActivity().getResources().getInteger(R.integer.credits_max_digits)
        ));

        weightingEditText.requestFocus();

        builder.setView(weightingEditText);

        builder.setPositiveButton(R.string.general_ok, (dialog, which) -> {
            String input = weightingEditText.getText().toString();

            // Invalid input is not rejected in place; the dialog closes and the caller receives
            // the marker value to handle.
            if (!Formatter.isFloatValid(getActivity(), input, true)) {
                this.weightingChangeCallback.onModuleWeightingChanged(ModuleWeightingDialog.WEIGHTING_INVALID);
            } else {
                // Runs only after isFloatValid accepted this same input with the same true flag.
                float weight = Formatter.parseFloat(getActivity(), input, 1f, true);
                this.weightingChangeCallback.onModuleWeightingChanged(weight);
            }
        });

        builder.setNegativeButton(R.string.general_cancel, (dialog, which) -> {
            this.weightingChangeCallback.onModuleWeightingChanged(ModuleWeightingDialog.WEIGHTING_INVALID);
        });

        return builder.create();
    }

    /**
     * Both buttons have their own lambda listeners, so this interface method has nothing to
     * handle.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
