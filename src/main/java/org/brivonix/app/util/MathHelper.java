package org.brivonix.app.util;

import java.math.BigDecimal;

import kotlin.math.MathKt;

/**
 * Expands the standard {@link Math} with additional methods.
 */
public final class MathHelper {

  private MathHelper() {
  }

  /**
   * Rounds a float to the specified precision after the comma. E.g. round(0.12345f, 2) -> 0.12f
   *
   * @param toRound   The float value to be rounded, e.g. 0.237
   * @param precision The precision, e.g. 2
   * @return The rounded number, e.g. 0.24
   */
  public static float round(float toRound, int precision) {
    return actualRound(toRound, precision);
  }

  private static float actualRound(float toRound, int precision) {
    // E.g. 0.237f at precision 2: 23.7 rounds to 24, divided by 100 gives 0.24. roundToLong rounds
    // ties toward positive infinity and throws on NaN.
    float multiplier = (float) Math.pow(10, precision);
    return MathKt.roundToLong(toRound * multiplier) / multiplier;
  }

  /**
   * Cuts a float at the given amount of digits after the decimal point. Rounds the float in the
   * process before cutting, to avoid rounding errors.
   *
   * @param value         The float to be cut.
   * @param decimalPlaces The number of decimal places.
   * @return A float with the specified number of decimal places.
   */
  public static float cutAfter(float value, int decimalPlaces) {
    // A float holds about 6 to 7 significant digits, so scales beyond 5 would expose binary noise.
    if(decimalPlaces > 5) {
      throw new RuntimeException("Cutting after more than 5 decimal places is not supported for float right now. Sorry.");
    }

    BigDecimal roundedBigDecimal = roundAwayFloatPrecisionFlaws(value);
    // ROUND_DOWN truncates toward zero, e.g. -1.29 at one place gives -1.2. The pre-rounding turns
    // 46.3f into 46.300000, so it cuts to 46.3, not 46.2.
    return roundedBigDecimal.setScale(decimalPlaces, BigDecimal.ROUND_DOWN).floatValue();
  }

  /**
   * Creating a BigDecimal with a typed float will cause huge precision flaws. E.g. 46.3f will be
   * 46.299999237060546875. So to make the number workable with, it will be rounded away after the
   * 6th decimal place, which is the actual precision of a float.
   *
   * @param value The float with precision problems, e.g a float that have been parsed from a
   *              string.
   * @return The BigDecimal with clean numbers after the float decimal place.
   */
  private static BigDecimal roundAwayFloatPrecisionFlaws(float value) {
    // String.valueOf gives the shortest decimal that maps back to the same float, e.g. "46.3". NaN
    // and Infinity throw NumberFormatException here.
    BigDecimal bigDecimal = new BigDecimal(String.valueOf(value));
    return bigDecimal.setScale(6, BigDecimal.ROUND_HALF_UP);
  }

}
