package org.brivonix.app.logic.constants;

/**
 * The {@link GradeCategory} allows to categorize grades from a numerical point of view.
 * @see SizeCategory as an analogy
 * @see GradeSystem
 */
public enum GradeCategory {

    /**
     * Values run from 5 for Best to 1 for Worst; a higher value means a better grade.
     */
    Best(5),
    Good(4),
    Average(3),
    Bad(2),
    Worst(1);

    private final int value;

    GradeCategory(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
