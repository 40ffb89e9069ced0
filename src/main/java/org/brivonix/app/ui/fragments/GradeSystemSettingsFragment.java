/*
 * Builds one block of grade-system settings per handbook group and writes each change back through
 * HandbookGroupService. Each start opens the service, loads all groups sorted by storedTitle and
 * rebuilds the screen: it clears it, adds the same preference XML once per group, and takes the
 * just-added copies by searching from the end. Those copies feed a GradeSystemPreferenceSection
 * that reports changes to this fragment, and the section entry opens GradeSectionActivity for that
 * group. The service lives from onStart to onStop, which the change callbacks rely on.
 */
package org.brivonix.app.ui.fragments;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import java.util.List;

import org.brivonix.app.R;
import org.brivonix.app.logic.constants.GradeSystem;
import org.brivonix.app.logic.datalayers.business_logic_layer.HandbookGroupService;
import org.brivonix.app.logic.datalayers.network_layer.analytics.TrackedViewType;
import org.brivonix.app.logic.models.HandbookGroup;
import org.brivonix.app.ui.views.GradeSystemPreferenceSection;
import org.brivonix.app.ui.views.preferences.HandbookGroupInfoPreference;

/**
 * Global settings of the current set grade system.
 */
public class GradeSystemSettingsFragment extends AdvancedPreferenceFragment implements GradeSystemPreferenceSection.OnGradeSystemChangeListener {
    /**
     * Opened in onStart and closed and nulled in onStop; every change callback writes through it.
     */
    private HandbookGroupService handbookGroupService;
    private List<HandbookGroup> handbookGroups;

    public GradeSystemSettingsFragment() {
    }

    public static GradeSystemSettingsFragment newInstance() {
        return new GradeSystemSettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        handbookGroupService = new HandbookGroupService(getActivity());
        // Sorted by the storedTitle field, so blocks appear in title order.
        handbookGroups = handbookGroupService.getAll().sort("storedTitle");
        loadOptions();
    }

    private void loadOptions() {
        // onStart runs on every return to the screen; without clearing, the blocks would be added
        // again. The screen is null before the first XML is added.
        if (getPreferenceScreen() != null) {
            getPreferenceScreen().removeAll();
        }

        for (HandbookGroup handbookGroup : handbookGroups) {
            // Each call appends another copy of the same keyed preferences to the screen.
            addPreferencesFromResource(R.xml.pref_grade_system);

            HandbookGroupInfoPreference titlePreference =
                    (HandbookGroupInfoPreference) getLastPreferenceWithKey(getString(R.string.pref_key_grade_system_group_title));
            ListPreference gradeSystemPreference =
                    (ListPreference) getLastPreferenceWithKey(getString(R.string.pref_key_grade_system_type));
            SwitchPreferenceCompat roundGradesPreference =
                    (SwitchPreferenceCompat) getLastPreferenceWithKey(getString(R.string.pref_key_grade_system_format));
            SwitchPreferenceCompat creditsWeightingPreference =
                    (SwitchPreferenceCompat) getLastPreferenceWithKey(getString(R.string.pref_key_grade_system_credits_weighting));
            SwitchPreferenceCompat twoDecimalDigitsPreference =
                    (SwitchPreferenceCompat) getLastPreferenceWithKey(getString(R.string.pref_key_two_decimal_digits));


            // Binds this group to its five preferences so their changes arrive here tagged with
            // the group.
            GradeSystemPreferenceSection preferenceSection = new GradeSystemPreferenceSection(handbookGroup, titlePreference,
                    gradeSystemPreference, roundGradesPreference,
                    creditsWeightingPreference, twoDecimalDigitsPreference);
            preferenceSection.setOnGradeSystemChangeListener(this);

            Preference lastSectionPreference = getLastPreferenceWithKey(getString(R.string.pref_key_grade_section_system));
            lastSectionPreference.setOnPreferenceClickListener(preference -> {
                Intent sectionSettingsIntent = new Intent(getActivity(), GradeSectionActivity.class);
                // The group's local id is the only data handed to the section activity.
                sectionSettingsIntent.putExtra(getString(R.string.intent_key_handbookgroup_localid), handbookGroup.getLocalId());
                startActivity(sectionSettingsIntent);

                return true;
            });
        }
    }

    @Override
    public TrackedViewType getViewType() {
        return null;
    }

    // The same keys are added once per group, so the most recently added preference is searched from the end
    Preference getLastPreferenceWithKey(String key) {
        // Scans only the screen's direct children, last first. Example: after the second group's
        // XML is added, both groups' copies carry the key and the backward scan returns the second
        // group's. A key missing from the top level throws.
        int lastIndex = getPreferenceScreen().getPreferenceCount() - 1;

        for (int i = lastIndex; i >= 0; i--) {
            Preference preference = getPreferenceScreen().getPreference(i);

            if (preference.getKey() != null && preference.getKey().equals(key)) {
                return preference;
            }
        }

        throw new RuntimeException("Could not find preference with the key: " + key);
    }

    @Override
    public void onGradeSystemTypeChanged(HandbookGroup handbookGroup, GradeSystem gradeSystem) {
        // Each change is saved at once for the group it came from; there is no separate save step.
        handbookGroupService.setGradeSystem(handbookGroup, gradeSystem);
    }

    @Override
    public void onGradeFormatChanged(HandbookGroup handbookGroup, boolean enabled) {
        handbookGroupService.setGradeRoundingEnabled(handbookGroup, enabled);
    }

    @Override
    public void onCreditsWeightingChanged(HandbookGroup handbookGroup, boolean enabled) {
        handbookGroupService.setCreditsWeightingEnabled(handbookGroup, enabled);
    }

    @Override
    public void onTwoDecimalDigitsChanged(HandbookGroup handbookGroup, boolean enabled) {
        handbookGroupService.setTwoDigitGradesEnabled(handbookGroup, enabled);
    }

    @Override
    public void onStop() {
        super.onStop();

        if (handbookGroupService != null) {
            handbookGroupService.close();
            handbookGroupService = null;
        }
    }
}
