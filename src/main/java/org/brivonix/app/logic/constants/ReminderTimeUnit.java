/*
 * Units for a reminder offset, from the time of the event up to weeks, with raw int codes 0 to 4.
 */
package org.brivonix.app.logic.constants;

public enum ReminderTimeUnit {
    AT_TIME_OF_EVENT (0),
    MINUTE (1),
    HOUR (2),
    DAY (3),
    WEEK (4);

    private final int value;
    ReminderTimeUnit(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Matches the raw code by linear search; any other value, for example 5, throws
     * IllegalArgumentException with that value in the message.
     */
    public static ReminderTimeUnit fromRawValue(int rawValue) {
        for (ReminderTimeUnit unit: ReminderTimeUnit.values()) {
            if (unit.getValue() == rawValue) {
                return unit;
            }
        }
        throw new IllegalArgumentException("Value not known for ReminderTimeUnit.fromRawValue " + rawValue);
    }
}
