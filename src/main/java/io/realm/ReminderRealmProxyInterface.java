package io.realm;

/**
 * Accessor pairs for each stored Reminder field, realmGet$ to read and realmSet$ to write. Names
 * and types must stay in step with the Reminder model's fields.
 */
public interface ReminderRealmProxyInterface {
    public String realmGet$localId();
    public void realmSet$localId(String value);
    /**
     * Raw value of the reminder's time unit, a plain int that cannot be null.
     */
    public int realmGet$reminderTimeUnitValue();
    public void realmSet$reminderTimeUnitValue(int value);
    public long realmGet$millisBefore();
    public void realmSet$millisBefore(long value);
}
