/*
 * Binds four preferences to one HandbookGroup: a list for the grade system and switches for
 * rounding, credits weighting and two decimal digits. The constructor stores the preferences and
 * runs init. Init loads the current values from the group, sets the list summary, and hides the
 * rounding and decimal switches unless the system is German. Each preference then forwards user
 * changes to a single OnGradeSystemChangeListener, and while no listener is set every change is
 * rejected.
 */
package org.brivonix.app.ui.views;

import androidx.preference.ListPreference;
import androidx.preference.SwitchPreferenceCompat;

import org.brivonix.app.logic.constants.GradeSystem;
import org.brivonix.app.logic.constants.NumberRoundType;
import org.brivonix.app.logic.models.HandbookGroup;
import org.brivonix.app.ui.views.preferences.HandbookGroupInfoPreference;

public class GradeSystemPreferenceSection {

    /**
     * Null until setOnGradeSystemChangeListener is called; the change handlers in init read it on
     * each change, so it can be set after construction.
     */
    private OnGradeSystemChangeListener onGradeSystemChangeListener;

    private HandbookGroup handbookGroup;

    private HandbookGroupInfoPreference handbookGroupInfoPreference;

    private ListPreference gradeSystemPreference;
    private SwitchPreferenceCompat gradeFormatPreference;
    private SwitchPreferenceCompat creditsWeightingPreference;
    private SwitchPreferenceCompat twoDecimalDigitsPreference;

    /**
     * Init runs here, so every argument must be non-null, and the group must already carry a grade
     * system and a grade format config.
     */
    public GradeSystemPreferenceSection(HandbookGroup handbookGroup,
                                        HandbookGroupInfoPreference handbookGroupInfoPreference,
                                        ListPreference gradeSystemPreference,
                                        SwitchPreferenceCompat gradeFormatPreference,
                                        SwitchPreferenceCompat creditsWeightingPreference,
                                        SwitchPreferenceCompat twoDecimalDigitsPreference
    ) {
        this.handbookGroup = handbookGroup;

        this.handbookGroupInfoPreference = handbookGroupInfoPreference;
        this.gradeSystemPreference = gradeSystemPreference;
        this.gradeFormatPreference = gradeFormatPreference;
        this.creditsWeightingPreference = creditsWeightingPreference;
        this.twoDecimalDigitsPreference = twoDecimalDigitsPreference;

        init();
    }

    void init() {
        gradeSystemPreference.setValue(String.valueOf(handbookGroup.getGradeSystem().getValue()));
        gradeFormatPreference.setChecked(isRoundingActivated());
        creditsWeightingPreference.setChecked(handbookGroup.isCreditsWeightingEnabled());
        twoDecimalDigitsPreference.setChecked(isTwoDecimalDigitsActivated());

        showHandbookGroupTitle();
        // Runs after setValue, so the summary reads the value just loaded from the group.
        updateSummary(gradeSystemPreference, gradeSystemPreference.getValue());
        updateVisibilityOfItems(handbookGroup.getGradeSystem());

        gradeSystemPreference.setOnPreferenceChangeListener((preference, newValue) -> {
            updateSummary(gradeSystemPreference, (String) newValue);

            // Returning false makes the preference keep its old value, and no visibility update or
            // callback happens.
            if (onGradeSystemChangeListener == null)
                return false;

            // The new value is parsed as an int, matching init, which stores
            // String.valueOf(GradeSystem.getValue()). For example, "2" becomes
            // GradeSystem.create(2), and a non-numeric value makes Integer.valueOf throw
            // NumberFormatException.
            GradeSystem gradeSystem = GradeSystem.create(Integer.valueOf((String) newValue));
            // Visibility is refreshed before the listener runs, so the rounding and decimal
            // switches already match the new system.
            updateVisibilityOfItems(gradeSystem);
            onGradeSystemChangeListener.onGradeSystemTypeChanged(handbookGroup, gradeSystem);

            return true;
        });

        gradeFormatPreference.setOnPreferenceChangeListener((preference, newValue) -> {
            if (onGradeSystemChangeListener == null)
                return false;

            onGradeSystemChangeListener.onGradeFormatChanged(handbookGroup, (Boolean) newValue);

            return true;
        });

        creditsWeightingPreference.setOnPreferenceChangeListener((preference, newValue) -> {
            if (onGradeSystemChangeListener == null)
                return false;

            onGradeSystemChangeListener.onCreditsWeightingChanged(handbookGroup, (Boolean) newValue);

            return true;
        });

        twoDecimalDigitsPreference.setOnPreferenceChangeListener(((preference, newValue) -> {
            if (onGradeSystemChangeListener == null)
                return false;

            onGradeSystemChangeListener.onTwoDecimalDigitsChanged(handbookGroup, (Boolean) newValue);

            return true;
        }));
    }

    /**
     * Only NumberRoundType.ROUND counts as rounding; every other round type leaves the switch
     * unchecked.
     */
    private boolean isRoundingActivated() {
        return handbookGroup.getGradeFormatConfig().getModuleGradeFormatSystem().getNumberRoundType() == NumberRoundType.ROUND;
    }

    private void updateSummary(ListPreference listPreference, String newValue) {
        // findIndexOfValue gives -1 for a value that is not among the entry values, which clears
        // the summary; otherwise the matching display entry is shown.
        int index = listPreference.findIndexOfValue(newValue);
        listPreference.setSummary(index >= 0 ? listPreference.getEntries()[index] : null);
    }

    // Rounding and decimal digit options only apply to the German grade system.
    private void updateVisibilityOfItems(GradeSystem gradeSystem) {
        // The credits weighting switch is not touched here, so its visibility does not depend on
        // the grade system.
        boolean showItems = gradeSystem == GradeSystem.German;

        gradeFormatPreference.setVisible(showItems);
        twoDecimalDigitsPreference.setVisible(showItems);
    }

    private void showHandbookGroupTitle() {
        handbookGroupInfoPreference.setHandbookGroup(handbookGroup);
    }

    public void setOnGradeSystemChangeListener(OnGradeSystemChangeListener onGradeSystemChangeListener) {
        this.onGradeSystemChangeListener = onGradeSystemChangeListener;
    }

    /**
     * Only a digit count of exactly 2 checks the switch; counts such as 1 or 3 leave it unchecked.
     */
    public boolean isTwoDecimalDigitsActivated() {
        return handbookGroup.getGradeFormatConfig().getModuleGradeFormatSystem().getDecimalDigitCount() == 2;
    }

    /**
     * Each callback receives the group passed to the constructor and the new value taken from the
     * preference change.
     */
    public interface OnGradeSystemChangeListener {

        void onGradeSystemTypeChanged(HandbookGroup handbookGroup, GradeSystem newType);

        void onGradeFormatChanged(HandbookGroup handbookGroup, boolean round);

        void onCreditsWeightingChanged(HandbookGroup handbookGroup, boolean activated);

        void onTwoDecimalDigitsChanged(HandbookGroup handbookGroup, boolean twoDecimalDigits);

    }

}
