/*
 * Names the two kinds of master video, each paired with an int code that fromValue maps back to
 * the constant.
 */
package org.brivonix.app.logic.constants;

public enum MasterVideoType {

    Direct(0),
    YouTube(1);

    private int value;

    MasterVideoType(int value) {
        this.value = value;
    }

    /**
     * Unknown codes such as 2 throw IllegalArgumentException rather than falling back to a
     * default.
     */
    public static MasterVideoType fromValue(int value) {
        switch (value) {
            case 0: return MasterVideoType.Direct;
            case 1: return MasterVideoType.YouTube;
        }
        throw new IllegalArgumentException("Impossible to instantiate MasterVideoType from value");
    }

    public int getValue() {
        return value;
    }
}
