/*
 * Declares Realm accessors for a grade format system's local id, decimal digit count and rounding
 * type, the latter stored as a plain int.
 */
package io.realm;

public interface GradeFormatSystemRealmProxyInterface {
    public String realmGet$localId();
    public void realmSet$localId(String value);
    public int realmGet$decimalDigitCount();
    public void realmSet$decimalDigitCount(int value);
    public int realmGet$numberRoundTypeValue();
    public void realmSet$numberRoundTypeValue(int value);
}
