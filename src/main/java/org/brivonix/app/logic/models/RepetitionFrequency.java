/*
 * Maps between the app's repeat choices and biweekly's Frequency, adding NEVER for the absence of
 * a frequency. fromFrequency and toFrequency are inverses on the other seven constants, with null
 * on the biweekly side standing for NEVER. A third method converts the integer codes 0 to 4 into
 * constants.
 */
package org.brivonix.app.logic.models;

import biweekly.util.Frequency;

import java.security.InvalidParameterException;

public enum RepetitionFrequency {

    NEVER,
    SECONDLY,
    MINUTELY,
    HOURLY,
    DAILY,
    WEEKLY,
    MONTHLY,
    YEARLY;

    /**
     * Null means the rule has no frequency and maps to NEVER; the throw is reached only for a
     * Frequency constant that has no case here.
     */
    public static RepetitionFrequency fromFrequency(Frequency frequency) {
        if (frequency == null)
            return NEVER;

        switch (frequency) {
            case SECONDLY:
                return SECONDLY;
            case MINUTELY:
                return MINUTELY;
            case HOURLY:
                return HOURLY;
            case DAILY:
                return DAILY;
            case WEEKLY:
                return WEEKLY;
            case MONTHLY:
                return MONTHLY;
            case YEARLY:
                return YEARLY;
        }

        throw new InvalidParameterException("Frequency value cannot be mapped: " + frequency.name());
    }

    /**
     * Returns null for NEVER, which RepeatRule.serialize turns into a null rule string.
     */
    public Frequency toFrequency() {
        if (this == NEVER)
            return null;

        switch (this) {
            case SECONDLY:
                return Frequency.SECONDLY;
            case MINUTELY:
                return Frequency.MINUTELY;
            case HOURLY:
                return Frequency.HOURLY;
            case DAILY:
                return Frequency.DAILY;
            case WEEKLY:
                return Frequency.WEEKLY;
            case MONTHLY:
                return Frequency.MONTHLY;
            case YEARLY:
                return Frequency.YEARLY;
        }

        throw new InvalidParameterException("Frequency value cannot be mapped: " + this.name());
    }

    /**
     * Codes 0 to 4 give NEVER, DAILY, WEEKLY, MONTHLY and YEARLY in that order. Any other value,
     * negative values included, gives NEVER rather than failing.
     */
    public static RepetitionFrequency fromDeprecatedRepetitionRule(int repeatRuleInt) {
        // Outdated repetitionrules

        switch (repeatRuleInt) {
            case 0:
                return NEVER;
            case 1:
                return DAILY;
            case 2:
                return WEEKLY;
            case 3:
                return MONTHLY;
            case 4:
                return YEARLY;
            default:
                return NEVER;
        }
    }
}
