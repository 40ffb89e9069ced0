package org.brivonix.app.ui.views.preferences.bugfix_text_preference;

import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import org.brivonix.app.ui.views.preferences.CustomEditTextPreference;
import org.brivonix.app.ui.views.preferences.EventCalendarListPreferenceDialog;
import org.brivonix.app.ui.views.preferences.EventCalenderListPreference;

/**
 * Base of the app's preference screens. It opens the app's own dialogs for the preferences that
 * bring one: the calendar list for an {@link EventCalenderListPreference}, and for a
 * {@link CustomEditTextPreference} a text dialog holding the preference's own field, so the input
 * type and local digits read from the XML apply. Every other preference gets the default dialog.
 */
public abstract class BasePreferenceFragment extends PreferenceFragmentCompat {

    /**
     * The tag PreferenceFragmentCompat gives its own dialogs, so either kind of dialog keeps the
     * other from opening twice.
     */
    private static final String DIALOG_FRAGMENT_TAG = "androidx.preference.PreferenceFragment.DIALOG";

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // A dialog that is still shown is not opened a second time, e.g. after a double tap.
        if (getParentFragmentManager().findFragmentByTag(DIALOG_FRAGMENT_TAG) != null)
            return;

        DialogFragment dialogFragment;
        if (preference instanceof EventCalenderListPreference) {
            dialogFragment = EventCalendarListPreferenceDialog.Companion.newInstance(preference.getKey());
        } else if (preference instanceof CustomEditTextPreference) {
            dialogFragment = EditTextPreferenceDialog.newInstance(preference.getKey());
        } else {
            super.onDisplayPreferenceDialog(preference);
            return;
        }
        // The dialog finds its preference through the target fragment.
        dialogFragment.setTargetFragment(this, 0);
        dialogFragment.show(getParentFragmentManager(), DIALOG_FRAGMENT_TAG);
    }
}
