/*
 * Lets the user pick one reminder offset from a list preference whose first entry removes the
 * reminder. Entry values are "-1" for removal and list positions for reminders, so createEntries
 * and createEntryValues must stay aligned with availableReminders. init installs an internal
 * change handler, fills nine defaults, styles the row and starts on the removal entry, while
 * setSelectedReminder maps a given reminder onto a matching default or appends it. A change goes
 * first to any outside OnPreferenceChangeListener, then updates selectedReminder and, if
 * registered, tells the OnReminderPreferenceChangeListener about a selection or a removal.
 */
package org.brivonix.app.ui.views.preferences.reminders;

import android.content.Context;
import android.util.AttributeSet;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.brivonix.app.R;
import org.brivonix.app.logic.models.Reminder;
import org.brivonix.app.ui.views.preferences.CustomListPreference;

/**
 * A dedicated list preference for selecting an appointment reminder.
 * <p>
 * Will display a list of appointment reminders that is populated with default values, preceded by
 * an entry to remove the reminder. A reminder that is set and not among them is added to the list.
 */
public class ReminderPreference extends CustomListPreference {

    /**
     * Value of the leading none entry; it cannot collide with a list position, since positions
     * start at 0.
     */
    private static final int VALUE_REMOVE = -1;

    private List<Reminder> availableReminders;
    private Reminder selectedReminder;

    private OnPreferenceChangeListener onPreferenceChangeListener;
    private OnReminderPreferenceChangeListener onReminderPreferenceChangeListener;

    public ReminderPreference(Context context) {
        super(context);
        init();
    }

    public ReminderPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ReminderPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ReminderPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        availableReminders = new ArrayList<>();

        // Outside listeners are kept in a field by the overridden setter and called from this
        // handler, so this handler stays installed.
        super.setOnPreferenceChangeListener((preference, newValue) -> {

            if (onPreferenceChangeListener != null) {
                onPreferenceChangeListener.onPreferenceChange(preference, newValue);
            }

            int index = Integer.parseInt(((String) newValue));
            // Removal clears selectedReminder; any other value is a position, so "3" yields the
            // 30-minute reminder.
            selectedReminder = index == VALUE_REMOVE ? null : availableReminders.get(index);

            if (onReminderPreferenceChangeListener != null) {
                // Removal returns once selectedReminder has been cleared above.
                if (index == VALUE_REMOVE) {
                    onReminderPreferenceChangeListener.onReminderRemoved();
                    return true;
                } else {
                    // Get selected reminder
                    selectedReminder = availableReminders.get(index);
                    onReminderPreferenceChangeListener.onReminderSelected(selectedReminder);
                }
            } else {
                return true;
            }

            return true;
        });

        initAvailableReminders();

        setPersistent(false);
        setTitle(getContext().getString(R.string.appointment_reminder_title));
        setIcon(R.drawable.ic_notifications_black_24dp);
        setShowLowerDivider(false);
        setShowUpperDivider(false);
        // A random key gives each instance its own key, so several reminder rows can sit in one
        // hierarchy.
        setKey(UUID.randomUUID().toString());
        setShowSummary(true);

        updateEntries();

        // Always true after the nine defaults above, so every new preference starts on the none
        // entry with value "-1".
        if (!availableReminders.isEmpty()) {
            setValue(String.valueOf(VALUE_REMOVE));
        }
    }

    private void updateEntries() {
        setEntries(createEntries());
        setEntryValues(createEntryValues());
    }

    /**
     * Entry 0 is the none label and entry i+1 labels the reminder at position i, matching the
     * values built below.
     */
    private CharSequence[] createEntries() {
        return Stream.concat(Stream.of(getContext().getString(R.string.appointment_reminder_before_none)),
                Stream.of(availableReminders)
                        .map(reminder -> reminder.toString(getContext())))
                .toArray(CharSequence[]::new);
    }

    /**
     * With the nine defaults this yields "-1" followed by "0" to "8".
     */
    private CharSequence[] createEntryValues() {
        return Stream.concat(Stream.of(String.valueOf(VALUE_REMOVE)),
                Stream.range(0, availableReminders.size())
                        .map(String::valueOf))
                .toArray(CharSequence[]::new);
    }

    private void initAvailableReminders() {
        availableReminders.add(Reminder.createImmediateReminder());
        availableReminders.add(Reminder.createMinuteReminder(5));
        availableReminders.add(Reminder.createMinuteReminder(15));
        availableReminders.add(Reminder.createMinuteReminder(30));
        availableReminders.add(Reminder.createHourReminder(1));
        availableReminders.add(Reminder.createHourReminder(2));
        availableReminders.add(Reminder.createDayReminder(1));
        availableReminders.add(Reminder.createDayReminder(2));
        availableReminders.add(Reminder.createWeekReminder(1));
    }

    public void setOnReminderPreferenceChangeListener(OnReminderPreferenceChangeListener onReminderPreferenceChangeListener) {
        this.onReminderPreferenceChangeListener = onReminderPreferenceChangeListener;
    }

    public Reminder getSelectedReminder() {
        return selectedReminder;
    }

    /**
     * Stores the argument itself, so getSelectedReminder returns it even when an equal-valued
     * default is what the list shows.
     */
    public void setSelectedReminder(Reminder selectedReminder) {
        this.selectedReminder = selectedReminder;

        // Compare by values for this
        Optional<Reminder> reminderOptional = Stream.of(availableReminders)
                .filter(r -> r.equalsValues(selectedReminder)).findFirst();

        // A 15-minute reminder matches the default at position 2 and sets the value "2".
        if (reminderOptional.isPresent()) {
            setValue(String.valueOf(availableReminders.indexOf(reminderOptional.get())));
        } else {
            // Add new reminder as valid value, also rebuild selectable entries
            availableReminders.add(selectedReminder);
            // Entries are rebuilt before setValue, so the appended reminder, at position 9 after
            // the defaults, has a label and a value.
            updateEntries();

            setValue(String.valueOf(availableReminders.indexOf(selectedReminder)));
        }
    }

    @Override
    public void setOnPreferenceChangeListener(OnPreferenceChangeListener onPreferenceChangeListener) {
        this.onPreferenceChangeListener = onPreferenceChangeListener;
    }

    public interface OnReminderPreferenceChangeListener {
        void onReminderSelected(Reminder reminder);
        void onReminderRemoved();
    }
}
