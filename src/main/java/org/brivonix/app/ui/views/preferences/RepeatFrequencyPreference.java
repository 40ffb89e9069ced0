/*
 * Presents repeat frequencies as a list preference whose entry values are positions in
 * availableRepeatRules, so that list must stay in step with the entries and values handed to the
 * superclass. init fills four defaults, builds the entries and selects index 0.
 * setSelectedRepeatRule maps an incoming rule onto a matching entry, or appends it and rebuilds
 * the entries. A user pick goes through an internal change handler, which forwards the raw value
 * to any outside OnPreferenceChangeListener and, when an OnRRuleChangeListener is set, turns the
 * string back into a rule.
 */
package org.brivonix.app.ui.views.preferences;

import android.content.Context;
import android.util.AttributeSet;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.List;

import org.brivonix.app.logic.models.RepeatRule;
import org.brivonix.app.logic.models.RepetitionFrequency;

/**
 * A dedicated list preference for selecting a repeat rule.
 * <p>
 * Will display a list of repeat rules that is populated with default values. A repeat rule that is
 * set and not among them is added to the list.
 */
public class RepeatFrequencyPreference extends CustomListPreference {

    /**
     * Position of the NEVER rule, which initAvailableReminders adds first, used as the initial
     * selection.
     */
    private static final int DEFAULT_INDEX = 0;

    /**
     * Positions in this list are the entry values, and the shown code only appends to it, so
     * existing indices stay valid.
     */
    private List<RepeatRule> availableRepeatRules;
    private RepeatRule selectedRepeatRule;

    private OnPreferenceChangeListener onPreferenceChangeListener;
    private OnRRuleChangeListener onRRuleChangeListener;

    public RepeatFrequencyPreference(Context context) {
        super(context);
        init();
    }

    public RepeatFrequencyPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RepeatFrequencyPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public RepeatFrequencyPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        availableRepeatRules = new ArrayList<>();

        // The superclass listener slot is used internally; the overridden
        // setOnPreferenceChangeListener stores outside listeners in a field, so they are called
        // from here instead of replacing this handler.
        super.setOnPreferenceChangeListener((preference, newValue) -> {

            if (onPreferenceChangeListener != null) {
                onPreferenceChangeListener.onPreferenceChange(preference, newValue);
            }

            // The string is parsed and selectedRepeatRule updated only when an
            // OnRRuleChangeListener is registered; a pick of "2", for example, yields the WEEKLY
            // rule.
            if (onRRuleChangeListener != null) {

                // Entry values are the indices into the available repeat rules
                int index = Integer.parseInt(((String) newValue));

                selectedRepeatRule = availableRepeatRules.get(index);
                onRRuleChangeListener.onRRuleSelected(selectedRepeatRule);
            } else {
                return true;
            }

            return true;
        });

        // The defaults must exist before updateEntries and the DEFAULT_INDEX lookup below, both of
        // which read this list.
        initAvailableReminders();

        setPersistent(false);
        setShowSummary(true);

        updateEntries();

        selectedRepeatRule = availableRepeatRules.get(DEFAULT_INDEX);

        setValue(String.valueOf(DEFAULT_INDEX));
    }

    private void updateEntries() {
        setEntries(createEntries());
        setEntryValues(createEntryValues());
    }

    private CharSequence[] createEntries() {
        return Stream.of(availableRepeatRules)
                .map(repeatRule -> repeatRule.toString(getContext().getResources()))
                .toArray(CharSequence[]::new);
    }

    /**
     * Each value is the rule's position as a string, giving "0" to "3" for the defaults, which the
     * change handler parses back.
     */
    private CharSequence[] createEntryValues() {
        return Stream.of(availableRepeatRules)
                .map(repeatRule -> String.valueOf(availableRepeatRules.indexOf(repeatRule)))
                .toArray(CharSequence[]::new);
    }

    public void initAvailableReminders() {
        availableRepeatRules.add(new RepeatRule(RepetitionFrequency.NEVER));
        availableRepeatRules.add(new RepeatRule(RepetitionFrequency.DAILY));
        availableRepeatRules.add(new RepeatRule(RepetitionFrequency.WEEKLY));
        availableRepeatRules.add(new RepeatRule(RepetitionFrequency.MONTHLY));
    }

    public void setOnRRuleChangeListener(OnRRuleChangeListener onRRuleChangeListener) {
        this.onRRuleChangeListener = onRRuleChangeListener;
    }

    public RepeatRule getSelectedRepeatRule() {
        return selectedRepeatRule;
    }

    /**
     * Matching ignores the until date, so a weekly rule with an end date selects the existing
     * WEEKLY entry at index 2, and selectedRepeatRule becomes that list element rather than the
     * argument.
     */
    public void setSelectedRepeatRule(RepeatRule repeatRule) {
        // Ignore the until date for this
        Optional<RepeatRule> repeatRuleOptional = Stream.of(availableRepeatRules)
                .filter(rr -> rr.equalsIgnoringUntilDate(repeatRule)).findFirst();

        if(repeatRuleOptional.isPresent()) {
            setValue(repeatRuleOptional.get());
        } else {
            // Add new RepeatRule as valid value, also rebuild selectable entries
            availableRepeatRules.add(repeatRule);
            // Entries are rebuilt before the value is set, so the new index, 4 after the four
            // defaults, has a label and a value.
            updateEntries();

            setValue(repeatRule);
        }
    }

    private void setValue(RepeatRule repeatRule) {
        selectedRepeatRule = repeatRule;
        setValue(String.valueOf(availableRepeatRules.indexOf(repeatRule)));
    }

    @Override
    public void setOnPreferenceChangeListener(OnPreferenceChangeListener onPreferenceChangeListener) {
        this.onPreferenceChangeListener = onPreferenceChangeListener;
    }

    public interface OnRRuleChangeListener {
        void onRRuleSelected(RepeatRule repeatRule);
    }
}
