package org.brivonix.app.ui.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import org.brivonix.app.logic.datalayers.network_layer.analytics.AnalyticsContext;
import org.brivonix.app.logic.datalayers.network_layer.analytics.Trackable;
import org.brivonix.app.ui.views.preferences.bugfix_text_preference.BasePreferenceFragment;

/**
 * Base for preference screens. It reports an analytics view start on resume, except after a
 * rotation, and can drop the list padding.
 */
public abstract class AdvancedPreferenceFragment extends BasePreferenceFragment implements Trackable {

    private static final String KEY_ORIENTATION = "KEY_ORIENTATION";
    private int lastScreenOrientationConfiguration = -1;
    private boolean isPaddingDeactivated = false;

    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        //Listeners are registered in subclasses
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh instance takes the current orientation so its first onResume matches and
        // reports. A recreated instance takes the saved value, so a rotation differs and is
        // skipped.
        if (savedInstanceState == null)
            lastScreenOrientationConfiguration = getResources().getConfiguration().orientation;
        else
            lastScreenOrientationConfiguration = savedInstanceState.getInt(KEY_ORIENTATION);
    }

    @Override
    public void onResume() {
        super.onResume();

        final int currentOrientationConfiguration = getResources().getConfiguration().orientation;
        // we don't send the forwardScreen event, if we just rotated the screen
        if (lastScreenOrientationConfiguration == currentOrientationConfiguration)
            AnalyticsContext.getDefaultTracker(getActivity()).onViewStarted(this);
        // Updated after the check, so a later resume with no rotation, such as returning from
        // another screen, reports again.
        lastScreenOrientationConfiguration = currentOrientationConfiguration;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only read here. Calling setPaddingDeactivated after the view exists changes nothing
        // until the view is recreated.
        if (isPaddingDeactivated) {
            getListView().setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Applies a changed value to the preference and updates its summary (except for switches),
     * then hands the change on to {@link #onRegisteredPreferenceChanged(Preference, Object)}.
     */

    private Preference.OnPreferenceChangeListener sBindPreferenceSummaryToValueListener = (preference, value) -> {
        // Switches are skipped, so their summary is never overwritten with "true" or "false".
        if(!(preference instanceof SwitchPreferenceCompat))
            setPreferenceValue(preference, value.toString());
        // The result tells the framework whether to apply the value. Switches only toggle when a
        // subclass returns true.
        return onRegisteredPreferenceChanged(preference, value);
    };

    /**
     * Hook for subclasses. It is package-private, so only subclasses in this package can override
     * it.
     */
    @SuppressWarnings("unused")
    boolean onRegisteredPreferenceChanged(Preference preference, Object value) {
        return false;
    }

    /**
     * update the summary of the given preference
     * @param preference preference to update
     * @param stringValue the value that should be updated
     */
    protected static void updateSummary(Preference preference, String stringValue) {
        //TODO: Should the update of the summary yield an error when 'stringValue' is disallowed?
        //At the moment, no.
        if (preference instanceof ListPreference) {
            //If the preference is a ListPreference, then the summary should be updated to reflect
            //the current (new) value. Therefore its entries and entryValues are necessary.

             // For list preferences, find the correct display value to set
             // as the summary.
            ListPreference listPreference = (ListPreference) preference;
            // An unknown value, including the empty string from registration, gives -1 and clears
            // the summary.
            int prefIndex = listPreference.findIndexOfValue(stringValue);
            preference.setSummary(prefIndex >= 0
                    ? listPreference.getEntries()[prefIndex] : null);

        } else {
            //For other preferences (EditTextPreferences), do the default.
            preference.setSummary(stringValue);
        }
    }

    /**
     * &apos;Registers&apos; a preference as changeable, so that its summary is always updated with the current value.
     * @param preference the preference to &apos;register&apos;
     */
    protected void registerChangeablePreference(Preference preference) {

        // Set the listener to watch for value changes.
        preference.setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);

        // Initialize the summary. Because the value is not known yet, an empty string is set for now.
        updateSummary(preference, "");

    }

    /**
     * Only EditText and List preferences store the value. Any other type only gets its summary
     * set.
     */
    protected void setPreferenceValue(Preference preference, String newValue) {
        // Update value and summary
        if (preference instanceof EditTextPreference) {
            EditTextPreference etPref = (EditTextPreference) preference;
            etPref.setText(newValue);
        } else if (preference instanceof ListPreference) {
            ListPreference listPref = (ListPreference) preference;
            listPref.setValue(newValue);
        }

        updateSummary(preference, newValue);
    }

    /**
     * Sets the summary of an EditTextPreference or ListPreference to the current value.
     *
     * @param preference for the preference whose summary is to be set
     */
    protected void updateSummary(Preference preference) {
        // Lists show the raw stored value here, not the entry text. Other types throw, unlike the
        // static overload.
        if (preference instanceof EditTextPreference) {
            EditTextPreference etPref = (EditTextPreference) preference;
            preference.setSummary(etPref.getText());
        } else if (preference instanceof ListPreference) {
            ListPreference listPref = (ListPreference) preference;
            preference.setSummary(listPref.getValue());
        } else
            throw new IllegalArgumentException("Can only update summaries of EditTextPreference, ListPreference");
    }

    protected boolean hasInput(EditTextPreference preference) {
        // Both null and empty count as no input. Whitespace counts as input.
        return preference.getText() != null && !preference.getText().isEmpty();
    }

    public boolean isPaddingDeactivated() {
        return isPaddingDeactivated;
    }

    public void setPaddingDeactivated(boolean paddingDeactivated) {
        isPaddingDeactivated = paddingDeactivated;
    }

    @Override
    public void onSaveInstanceState(Bundle savedState) {
        // Saves the orientation seen at the last resume, so a rotation-driven recreate can detect
        // the change.
        savedState.putInt(KEY_ORIENTATION, lastScreenOrientationConfiguration);
        super.onSaveInstanceState(savedState);
    }

}
