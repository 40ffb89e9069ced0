/*
 * Offers module weighting as a single-choice list of preset titles plus an "other" entry and
 * reports the chosen weight through a callback. The current weighting is formatted and matched
 * against the titles to preselect one; when none matches, "other" is preselected with the current
 * value appended to its title. A preset sends its fixed value, while "other" hands the weighting
 * and callback on to ModuleWeightingValueDialog for free input.
 */
package org.brivonix.app.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.Arrays;

import org.brivonix.app.R;
import org.brivonix.app.util.Formatter;

public class ModuleWeightingDialog
        extends DialogFragment
        implements DialogInterface.OnClickListener {

    private String[] choices;

    /**
     * A marker passed to the callback, not a real weight; ModuleWeightingValueDialog sends it on
     * cancel or invalid input.
     */
    public static final float WEIGHTING_INVALID = -1f;

    private OnModuleWeightingChangeCallback weightingChangeCallback;
    private float currentWeighting;

    /**
     * Setting the fields after super.show works because the committed transaction runs later, so
     * onCreate already sees them.
     */
    public void show(FragmentManager manager, float currentWeighting, OnModuleWeightingChangeCallback weightingChangeCallback) {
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
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Kept unmodified, since onClick and getPreselectedChoice compare against these exact
        // titles.
        choices = getActivity().getResources().getStringArray(R.array.pref_module_weighting_choices);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getContext().getString(R.string.pref_title_module_weighting));

        int preselectedIndex = getPreselectedChoice(currentWeighting);

        builder.setSingleChoiceItems(getAdaptedChoices(preselectedIndex), preselectedIndex, this);

        return builder.create();
    }

    private String[] getAdaptedChoices(int preselectedIndex) {
        // A clone, so the appended value never reaches choices and isChoiceWithString still
        // matches the plain "other" title.
        String[] adaptedChoices = choices.clone();

        // Append the custom value to the "other" entry when it is the preselected one
        int index = Arrays.asList(adaptedChoices).indexOf(getString(R.string.pref_module_weighting_title_other));
        if (index == preselectedIndex) {
            adaptedChoices[index] += getString(R.string.pref_module_weighting_value,
                    Formatter.formatFloatWithoutEndingZeros(getActivity(), currentWeighting, getActivity().getResources().getInteger(R.integer.credits_max_digits)));
        }

        return adaptedChoices;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        // Choices are matched by title text, not position, so the mapping holds whatever order the
        // array resource uses.
        if (isChoiceWithString(which, R.string.pref_module_weighting_title_none)) {
            weightingChangeCallback.onModuleWeightingChanged(0f);
        } else if (isChoiceWithString(which, R.string.pref_module_weighting_title_half)) {
            weightingChangeCallback.onModuleWeightingChanged(.5f);
        } else if (isChoiceWithString(which, R.string.pref_module_weighting_title_normal)) {
            weightingChangeCallback.onModuleWeightingChanged(1f);
        } else if (isChoiceWithString(which, R.string.pref_module_weighting_title_double)) {
            weightingChangeCallback.onModuleWeightingChanged(2f);
        } else if (isChoiceWithString(which, R.string.pref_module_weighting_title_other)) {
            // The same callback is passed on, so the value dialog's result reaches the original
            // caller.
            new ModuleWeightingValueDialog().show(getFragmentManager(), currentWeighting, weightingChangeCallback);
        }
    }

    public boolean isChoiceWithString(int which, int string) {
        return getActivity().getString(string).equals(choices[which]);
    }

    public int getPreselectedChoice(float currentWeighting) {
        // Example: a weighting whose formatted text equals the "half" title returns that title's
        // index; text matching no title falls through to the "other" index.
        String preselectedTitle = Formatter.formatWeighting(getActivity(), currentWeighting);
        for (int i = 0; i < choices.length; i++) {
            if (preselectedTitle.equals(choices[i])) {
                return i;
            }
        }

        // Gives -1 when the array holds no "other" title.
        return Arrays.asList(choices).indexOf(getString(R.string.pref_module_weighting_title_other));
    }

    public interface OnModuleWeightingChangeCallback {
        public void onModuleWeightingChanged(float newWeighting);
    }
}
