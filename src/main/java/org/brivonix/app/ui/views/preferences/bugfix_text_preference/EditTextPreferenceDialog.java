package org.brivonix.app.ui.views.preferences.bugfix_text_preference;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.preference.EditTextPreferenceDialogFragmentCompat;

import org.brivonix.app.ui.views.preferences.CustomEditTextPreference;

/**
 * Text dialog of a {@link CustomEditTextPreference}. The default dialog inflates a plain field,
 * which drops the input type of the preference's XML. This one puts the preference's own field,
 * built from those attributes, in its place. The field carries the id android.R.id.edit, so the
 * default binding (text, selection, keyboard, saving) works on it.
 */
public class EditTextPreferenceDialog extends EditTextPreferenceDialogFragmentCompat {

    public static EditTextPreferenceDialog newInstance(String key) {
        EditTextPreferenceDialog fragment = new EditTextPreferenceDialog();
        Bundle bundle = new Bundle(1);
        bundle.putString(ARG_KEY, key);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onBindDialogView(View view) {
        EditText editText = ((CustomEditTextPreference) getPreference()).getEditText();
        View placeholder = view.findViewById(android.R.id.edit);

        // The field is kept by the preference, so it may still hang in the view of an earlier
        // dialog.
        ViewGroup oldParent = (ViewGroup) editText.getParent();
        if (oldParent != null && oldParent != placeholder.getParent())
            oldParent.removeView(editText);

        if (placeholder != editText) {
            ViewGroup container = (ViewGroup) placeholder.getParent();
            int index = container.indexOfChild(placeholder);
            ViewGroup.LayoutParams layoutParams = placeholder.getLayoutParams();
            container.removeView(placeholder);
            container.addView(editText, index, layoutParams);
        }

        super.onBindDialogView(view);
    }
}
