package org.brivonix.app.logic.constants;

/**
 * The {@link SizeCategory} allows to make a comparison between numerical values.
 * There can be small, medium or big values and they all end up with a categorized result.
 *
 * @see GradeCategory
 */
public enum SizeCategory {

    /**
     * Values run from 3 to 1; a larger value means a bigger size, in the same descending order as
     * GradeCategory.
     */
    Big(3),
    Medium(2),
    Small(1);

    private final int value;

    SizeCategory(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
