/*
 * Shows the display entry that matches a stored value as a list preference's summary, and clears
 * the summary when no value matches.
 */
package org.brivonix.app.util;

import androidx.preference.ListPreference;

public final class PreferenceHelper {

    private PreferenceHelper() { }

    public static void updateSummary(ListPreference listPreference, String value) {
        int index = listPreference.findIndexOfValue(value);
        CharSequence text = index >= 0 ? listPreference.getEntries()[index] : null;
        listPreference.setSummary(text);
    }

}
