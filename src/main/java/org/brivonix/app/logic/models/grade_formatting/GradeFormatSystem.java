/*
 * Realm-persisted decimal digit count and rounding type, the rule that NumberGradeFormatter and
 * GermanGradeEvaluator apply to grade values. The rounding type is kept as its int value and
 * turned back into a NumberRoundType on each read.
 */
package org.brivonix.app.logic.models.grade_formatting;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.UUID;

import org.brivonix.app.logic.constants.NumberRoundType;

public class GradeFormatSystem extends RealmObject {

    // ------------------ FIELDS ------------------
    @PrimaryKey
    private String localId;

    private int decimalDigitCount;
    /**
     * Holds NumberRoundType.getValue(), which getNumberRoundType maps back with fromValue.
     */
    private int numberRoundTypeValue;

    // ------------------ CONSTRUCTORS ------------------
    public GradeFormatSystem() {
    }

    public GradeFormatSystem(int decimalDigitCount, NumberRoundType numberRoundType) {
        this.decimalDigitCount = decimalDigitCount;
        this.numberRoundTypeValue = numberRoundType.getValue();

        this.localId = UUID.randomUUID().toString();
    }

    // ------------------ PUBLIC METHODS ------------------
    public int getDecimalDigitCount() {
        return decimalDigitCount;
    }

    public NumberRoundType getNumberRoundType() {
        return NumberRoundType.fromValue(numberRoundTypeValue);
    }

    /**
     * A null type throws NullPointerException at getValue before anything is stored.
     */
    public void setNumberRoundType(NumberRoundType numberRoundType) {
        this.numberRoundTypeValue = numberRoundType.getValue();
    }

    public void setDecimalDigitCount(int decimalDigitCount) {
        this.decimalDigitCount = decimalDigitCount;
    }
}
