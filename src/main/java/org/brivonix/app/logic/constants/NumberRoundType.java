/*
 * Two number rounding modes, each paired with an int code that fromValue resolves back to the
 * constant.
 */
package org.brivonix.app.logic.constants;

public enum NumberRoundType {
    CUT_AFTER(1), ROUND(2);

    private int value;

    NumberRoundType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Searches values() linearly; an unknown code such as 0 throws IllegalStateException.
     */
    public static NumberRoundType fromValue(int value) {
        for (NumberRoundType roundType: NumberRoundType.values()) {
            if (roundType.getValue() == value) {
                return roundType;
            }
        }
        throw new IllegalStateException("Value not known for NumberRoundType.fromValue");
    }
}
