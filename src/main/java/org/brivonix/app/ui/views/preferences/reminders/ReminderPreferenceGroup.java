package org.brivonix.app.ui.views.preferences.reminders;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceViewHolder;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.List;

import org.brivonix.app.R;
import org.brivonix.app.logic.models.Reminder;

/**
 * A specialized PreferenceGroup for associated {@link Reminder}s.
 */
public class ReminderPreferenceGroup extends PreferenceGroup {

    private AddReminderPreference addReminderPreference;

    private List<ReminderPreference> reminderPreferences = new ArrayList<>();

    public ReminderPreferenceGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReminderPreferenceGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ReminderPreferenceGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onAttached() {
        super.onAttached();

        // The group's own row is an empty one, so only its rows show (a hidden group would hide
        // them too).
        setLayoutResource(R.layout.pref_empty);

        addReminderPreference = new AddReminderPreference(getContext());
        addReminderPreference.setShowUpperDivider(true);
        addReminderPreference.setShowLowerDivider(true);
        // Clicking the add row creates a reminder row and clicks it straight away.
        addReminderPreference.setOnPreferenceClickListener(preference -> {
            addReminderPreference().performClick();
            return true;
        });
        addPreference(addReminderPreference);

        // No reminder rows exist yet when the group is attached, so the icon goes to the add row.
        setCalendarIconToFirstVisiblePreference();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
    }

    /**
     * Add a new reminder preference.
     *
     * @return Returns the added reminder preference.
     */
    private ReminderPreference addReminderPreference() {
        ReminderPreference reminderPreference = new ReminderPreference(getContext());
        // This has to run before the row joins reminderPreferences, because getNextOrderNumber
        // reads the last row already in that list.
        alignAboveAddPreference(reminderPreference);
        reminderPreference.setIcon(R.drawable.ic_notifications_black_24dp);
        reminderPreference.setShowIcon(false);
        addReminderPreference(reminderPreference);

        // Remove this preference from this group
        reminderPreference.setOnReminderPreferenceChangeListener(new ReminderPreference.OnReminderPreferenceChangeListener() {
            @Override
            public void onReminderSelected(Reminder reminder) {
            }

            @Override
            public void onReminderRemoved() {
                // The row is removed from the group and from the list together, so getReminders
                // and the icon placement stay consistent.
                removePreference(reminderPreference);
                reminderPreferences.remove(reminderPreference);

                // Update calendar icon
                setCalendarIconToFirstVisiblePreference();
            }
        });

        // Update calendar icon
        setCalendarIconToFirstVisiblePreference();

        return reminderPreference;
    }

    /**
     * Add a reminder preference with given {@link Reminder}.
     *
     * @param selectedReminder The selected reminder.
     */
    private void addReminderPreference(Reminder selectedReminder) {
        addReminderPreference().setSelectedReminder(selectedReminder);
    }

    /**
     * Aligns a new reminder preference under any reminder preference, and above the add reminder
     * preference button.
     *
     * @param preference The new preference.
     */
    private void alignAboveAddPreference(ReminderPreference preference) {
        // Example: rows with orders 0 and 1 give the new row 2 and move the add row to 3, keeping
        // it last.
        preference.setOrder(getNextOrderNumber());
        addReminderPreference.setOrder(preference.getOrder() + 1);
    }

    /**
     * Add a preference to the group and keep it among the reminder preferences.
     *
     * @param preference The preference to be added.
     */
    private void addReminderPreference(ReminderPreference preference) {
        addPreference(preference);
        reminderPreferences.add(preference);
    }

    /**
     * Update the calendar icon to display at the first visible item in the group.
     * <p>
     * The icon is shown on the first reminder preference, or on the add reminder preference if
     * there is no reminder preference.
     */
    private void setCalendarIconToFirstVisiblePreference() {
        if (!reminderPreferences.isEmpty()) {
            addReminderPreference.setShowIcon(false);
            reminderPreferences.get(0).setShowIcon(true);
        } else {
            // Show calendar icon on fixed add reminder preference
            addReminderPreference.setShowIcon(true);
        }
    }

    /**
     * Get all reminders.
     *
     * @return A {@link List<Reminder>} associated with this group.
     */
    public List<Reminder> getReminders() {
        // A row where nothing was chosen yet contributes null.
        return Stream.of(reminderPreferences).map(ReminderPreference::getSelectedReminder)
                .collect(Collectors.toList());
    }

    /**
     * Set the reminders to be displayed.
     *
     * @param reminders Any reminder {@link List<Reminder>}.
     */
    public void setReminders(List<Reminder> reminders) {
        // Rows are appended in list order, after any existing rows; none are removed first.
        Stream.of(reminders).forEach(this::addReminderPreference);
    }

    /**
     * Returns the next order number to add a new {@link Preference} to the list of {@link ReminderPreference}s.
     *
     * @return The next order number.
     */
    private int getNextOrderNumber() {
        // This relies on the list order matching the order numbers. An empty list starts at 0.
        if (this.reminderPreferences.isEmpty()) {
            return 0;
        } else {
            return this.reminderPreferences.get(this.reminderPreferences.size() - 1).getOrder() + 1;
        }
    }
}
