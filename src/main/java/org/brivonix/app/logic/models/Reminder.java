/*
 * Stores a reminder offset as milliseconds before an event, together with the unit the user chose,
 * and turns it into localized text. The static factories convert a count in one unit to
 * milliseconds. The count getters convert back by truncating division. The stored unit, not the
 * size of the offset, decides which getter and which plural resource toString and toStartsInString
 * use.
 */
package org.brivonix.app.logic.models;

import android.content.Context;

import io.realm.RealmObject;
import io.realm.ReminderRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.brivonix.app.R;
import org.brivonix.app.logic.constants.ReminderTimeUnit;

/**
 * Representation of a Reminder time set by the user
 * for example 3 hours before an event. It provides several
 * helper methods to construct those reminders.
 */

public class Reminder extends RealmObject implements ReminderRealmProxyInterface {

    /**
     * Primary key; only the two-argument constructor assigns it, so a reminder built with the
     * no-argument constructor keeps it null until it is set.
     */
    @PrimaryKey
    private String localId;

    /**
     * Reminder time unit
     */
    private int reminderTimeUnitValue;

    /**
     * The amount of milliseconds the notification should come before the appointment
     *
     * Example:
     * The notification should come 3 days before a appointment
     * This will be 3 * 1000 * 60 * 60 * 24
     */
    private long millisBefore;

    /**
     * Leaves every field at its Java default: unit value 0, offset 0 and no key.
     */
    public Reminder() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * No check is made on the offset, so a negative value is stored as given.
     */
    public Reminder(long millisBefore, ReminderTimeUnit reminderTimeUnit) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Each call draws a fresh random UUID, so two reminders with equal values still have
        // different keys; use equalsValues to compare their contents.
        realmSet$localId(UUID.randomUUID().toString());
        setMillisBefore(millisBefore);
        setReminderTimeUnitValue(reminderTimeUnit);
    }

    /**
     * Creates a reminder with 0 milliseconds before
     * so that it will come at the time of the event
     */
    public static Reminder createImmediateReminder() {
        // An offset of zero means the reminder fires exactly at the event start.
        return new Reminder(0, ReminderTimeUnit.AT_TIME_OF_EVENT);
    }

    public static Reminder createMinuteReminder(long minutes) {
        return new Reminder(TimeUnit.MINUTES.toMillis(minutes), ReminderTimeUnit.MINUTE);
    }

    public static Reminder createHourReminder(long hours) {
        return new Reminder(TimeUnit.HOURS.toMillis(hours), ReminderTimeUnit.HOUR);
    }

    public static Reminder createDayReminder(long days) {
        return new Reminder(TimeUnit.DAYS.toMillis(days), ReminderTimeUnit.DAY);
    }

    /**
     * Weeks go through days times seven, e.g. 2 weeks gives 14 days, which is 1,209,600,000 ms.
     */
    public static Reminder createWeekReminder(long weeks) {
        return new Reminder(TimeUnit.DAYS.toMillis(weeks * 7), ReminderTimeUnit.WEEK);
    }

    public ReminderTimeUnit getReminderTimeUnit() {
        return ReminderTimeUnit.fromRawValue(realmGet$reminderTimeUnitValue());
    }

    public void setReminderTimeUnitValue(ReminderTimeUnit reminderTimeUnit) {
        realmSet$reminderTimeUnitValue(reminderTimeUnit.getValue());
    }

    public long getMillisBefore() {
        return realmGet$millisBefore();
    }

    public void setMillisBefore(long millisBefore) {
        realmSet$millisBefore(millisBefore);
    }

    /**
     * Truncates toward zero, e.g. 90,000 ms gives 1 minute; the long result is narrowed to int.
     */
    public int getMinutes() {
        return (int) TimeUnit.MILLISECONDS.toMinutes(realmGet$millisBefore());
    }

    public int getHours() {
        return (int) TimeUnit.MILLISECONDS.toHours(realmGet$millisBefore());
    }

    public int getDays() {
        return (int) TimeUnit.MILLISECONDS.toDays(realmGet$millisBefore());
    }

    public int getWeeks() {
        // Whole weeks only, e.g. an offset of 10 days yields 1 week.
        long days = TimeUnit.MILLISECONDS.toDays(realmGet$millisBefore());
        return (int) (days / 7);
    }

    /**
     * The count is passed twice: once to pick the plural form and once as the format argument.
     * Because the unit chooses the case, an HOUR reminder holding 90 minutes reads as 1 hour.
     */
    public String toString(Context context) {
        switch (getReminderTimeUnit()) {
            case AT_TIME_OF_EVENT:
                return context.getString(R.string.appointment_reminder_before_at_time_of_event);

            case MINUTE:
                return context.getResources().getQuantityString(R.plurals.appointment_reminder_before_minute, getMinutes(), getMinutes());

            case HOUR:
                return context.getResources().getQuantityString(R.plurals.appointment_reminder_before_hour, getHours(), getHours());

            case DAY:
                return context.getResources().getQuantityString(R.plurals.appointment_reminder_before_day, getDays(), getDays());

            case WEEK:
                return context.getResources().getQuantityString(R.plurals.appointment_reminder_before_week, getWeeks(), getWeeks());

            // Any unit not matched by the cases above raises IllegalStateException instead of
            // returning text.
            default:
                throw new IllegalStateException("Could not convert Reminder to String. Data invalid.");
        }
    }

    /**
     * Mirrors toString case by case but uses the "starts in" resources, so both switches must be
     * kept in step when a unit is added.
     */
    public String toStartsInString(Context context) {
        switch (getReminderTimeUnit()) {
            case AT_TIME_OF_EVENT:
                return context.getString(R.string.appointment_reminder_now);

            case MINUTE:
                return context.getResources().getQuantityString(R.plurals.appointment_reminder_minute, getMinutes(), getMinutes());

            case HOUR:
                return context.getResources().getQuantityString(R.plurals.appointment_reminder_hour, getHours(), getHours());

            case DAY:
                return context.getResources().getQuantityString(R.plurals.appointment_reminder_day, getDays(), getDays());

            case WEEK:
                return context.getResources().getQuantityString(R.plurals.appointment_reminder_week, getWeeks(), getWeeks());

            default:
                throw new IllegalStateException("Could not convert Reminder to String. Data invalid.");
        }
    }

    /**
     * Compares only offset and unit and ignores localId; a null argument throws
     * NullPointerException.
     */
    public boolean equalsValues(Reminder other) {
        return realmGet$millisBefore() == other.realmGet$millisBefore() &&
               getReminderTimeUnit().equals(other.getReminderTimeUnit());
    }

    public String getLocalId() {
        return realmGet$localId();
    }

    @Override
    public String realmGet$localId() {
        return localId;
    }

    @Override
    public long realmGet$millisBefore() {
        return millisBefore;
    }

    @Override
    public int realmGet$reminderTimeUnitValue() {
        return reminderTimeUnitValue;
    }

    @Override
    public void realmSet$localId(String value) {
        localId = value;
    }

    @Override
    public void realmSet$millisBefore(long value) {
        millisBefore = value;
    }

    @Override
    public void realmSet$reminderTimeUnitValue(int value) {
        reminderTimeUnitValue = value;
    }
}
