package org.brivonix.app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import org.brivonix.app.R;

/**
 * Used for formatting or parsing Strings, Numbers or other object types
 */
public final class Formatter {

  /**
   * Single digit precision for floats, use for formatting
   */
  private static final String PRECISION_ONE_DIGIT = "%.1f";
  /**
   * Integral pattern; the locale argument decides which digit characters appear, and no grouping
   * is added, so 12345 stays "12345".
   */
  private static final String PRECISION_FULL = "%d";

  private static final String DEFAULT_PRECISION = PRECISION_ONE_DIGIT;

  // The standard decimal mark will always be a dot
  private final static char STANDARD_DECIMAL_MARK = '.';

  private Formatter() {
  }

  /**
   * Formats a float to a String with a single decimal. The float will be rounded. Uses
   * {@link String#format(Locale, String, Object...)} Leads to rounding errors so should be rounded
   * before that for more precision
   *
   * @param locale the locale to be used
   * @param value  the float to be formatted
   * @return a new float with one decimal, even if it is rounded
   */
  public static String formatFloat(Locale locale, float value) {
    // Rounds half up to one digit, with the locale's decimal mark, e.g. 1.26f gives "1.3" in
    // English and "1,3" in German.
    return String.format(locale, PRECISION_ONE_DIGIT, value);
  }

  /**
   * Formats a float to a String with the specified precision. The precision specifies the digits
   * after the decimal mark. The last digits will be rounded. Uses {@link NumberFormat}. If the
   * float has less digits than the precision the result will be extended by 0. Leads to rounding
   * errors so should be rounded before that for more precision and known precision.
   *
   * @param locale the specific locale to be used
   * @param value  the float to be formatted
   * @return a new float with the specified number of decimals, even if it is rounded
   */
  public static String formatFloat(Locale locale, float value, int precision) {
    // Equal minimum and maximum fix the digit count, e.g. 1.5f with precision 2 gives "1.50".
    // Grouping is on, so 1234.5f gives "1,234.50" in English.
    NumberFormat nf = DecimalFormat.getInstance(locale);
    nf.setMaximumFractionDigits(precision);
    nf.setMinimumFractionDigits(precision);

    return nf.format(value);
  }

  /**
   * Formats the given <b>value</b> with at most <b>maxDigits</b> decimal places, dropping ending
   * zeros. Uses the current locale.
   *
   * @param context the context used for getting the current locale. Should be an activity context.
   * @param value the number to be formatted
   */
  public static String formatFloatWithoutEndingZeros(Context context, float value, int maxDigits) {
    NumberFormat nf = DecimalFormat.getInstance(getCurrentLocale(context));
    // No minimum is set, so trailing zeros drop, e.g. 2.50 with maxDigits 2 gives "2.5" and 3.0
    // gives "3".
    nf.setMaximumFractionDigits(maxDigits);
    return nf.format(value);
  }

  /**
   * Formats a float to a String with the specified precision. The precision specifies the digits
   * after the decimal mark. The last digits will be rounded. Uses {@link NumberFormat}. If the
   * float has less digits than the precision the result will be extended by 0. Leads to rounding
   * errors so should be rounded before that for more precision and known precision. Uses the
   * current locale.
   *
   * @param context   the context from which the current locale should be obtained. Should be an
   *                  activity context.
   * @param value     the float to be formatted
   * @param precision the number of digits that should be shown
   * @return a new float with the specified number of decimals, which may be rounded
   */
  public static String formatFloat(Context context, float value, int precision) {
    return formatFloat(getCurrentLocale(context), value, precision);
  }

  /**
   * A convenience method for formatting a float value which does not have to specify a locale.
   * Uses the current locale.
   *
   * @param context the context from which the current locale should be obtained. Should be an
   *                activity context.
   * @param value   the float to be formatted
   * @return the formatted float as string using {@link #formatFloat(Locale, float)}
   */
  public static String formatFloat(Context context, float value) {
    return formatFloat(getCurrentLocale(context), value);
  }

  /**
   * Formats the given <b>value</b> to a string. If the decimal places are 0 then the formatted
   * number is shown without decimal places, otherwise it is the same as using
   * {@link #formatFloat(Context, float)}.
   *
   * @param context the context used to get the current locale. Should be an activity context.
   * @param value the number to be formatted
   */
  public static String formatFloatWithoutEndingZeros(Context context, float value) {
    return formatFloatWithoutEndingZeros(getCurrentLocale(context), value);
  }

  /**
   * Formats the given <b>value</b> to a string. If the decimal places are 0 then the formatted
   * number is shown without decimal places, otherwise it is the same as using
   * {@link #formatFloat(Locale, float)}.
   *
   * @param locale locale that should be used to format the number
   * @param value the number to be formatted
   */
  public static String formatFloatWithoutEndingZeros(Locale locale, float value) {
    // The cast truncates toward zero, so equality holds only for whole values, e.g. 4.0f gives "4"
    // while 4.25f gives "4.3".
    long longValue = (long) value;
    if (value == longValue) {
      return String.format(locale, PRECISION_FULL, longValue);
    } else {
      return formatFloat(locale, value);
    }
  }

  /**
   * Converts the integer passed to the correct format based on the current locale.
   */
  public static String formatInt(Context context, int value) {
    return String.format(getCurrentLocale(context), PRECISION_FULL, value);
  }

  /**
   * Parses a float from a string using the current locale, formatting the string if necessary. This
   * method will not block unparsable floats, but will use the specified default value.
   *
   * @param value        the string to be parsed for a float
   * @param defaultValue the float to be returned in case of a parsing problem
   * @return the parsed float or the default value in case of a parsing error
   */
  public static float parseFloat(Context context, String value, float defaultValue) {
    return parseFloat(getCurrentLocale(context), value, defaultValue);
  }

  /**
   * Parses a float for the selected locale from a string, formatting the string if necessary. This
   * method will not block unparsable floats, but will use the specified default value. Uses the
   * specified locale.
   *
   * @param locale       the locale to format with
   * @param value        the string to be parsed for a float
   * @param defaultValue the float to be returned in case of a parsing problem
   * @return the parsed float or the default value in case of a parsing error
   */
  public static float parseFloat(Locale locale, String value, float defaultValue) {
    try {
      // Dots become the default locale's decimal mark, so "1.5" parses where the mark is a comma.
      // NumberFormat.parse reads the longest leading number, so "1,5abc" gives 1.5, and only text
      // with no leading number throws. A null value throws NullPointerException.
      String formattedValue = localizeNumberString(value);

      NumberFormat format = NumberFormat.getInstance(locale);
      Number f = format.parse(formattedValue);

      return f.floatValue();
    } catch (ParseException e) {
      return defaultValue;
    }
  }

  /**
   * Returns the parsed float value from the <b>value</b> String or a default value if the
   * parsing failed. Does not allow values smaller than zero.
   *
   * @param context      the context for the locale in which the float should be parsed
   * @param value        the value as string that should be parsed
   * @param defaultValue the value to be returned in case of an error
   * @return the parsed float or the default value if an error occurs or the value is smaller than
   * zero
   */
  public static float parseFloat(Context context, String value, float defaultValue,
                                 boolean forbidNegativeNumbers) {
    // Localizing twice leaves the string unchanged, because after the first pass no dots remain
    // unless the mark itself is a dot.
    value = localizeNumberString(value);

    float floatValue = parseFloat(context, value, defaultValue);

    // Written as a negated >= so that NaN falls back to defaultValue, as do negatives when
    // forbidden.
    if (!(floatValue >= 0f) && (forbidNegativeNumbers || Float.isNaN(floatValue))) {
      return defaultValue;
    }
    return floatValue;
  }

  /**
   * Validates the <b>value</b> if it can be parsed to float using the current locale
   *
   * @param context               the context for the locale that should be used
   * @param value                 the string to be validated
   * @param forbidNegativeNumbers if true, values lower than 0 are not valid
   * @return true if the <b>value</b> is a valid float according to the <b>context</b> locale,
   * false otherwise
   */
  public static boolean isFloatValid(Context context, String value, boolean forbidNegativeNumbers) {
    return isFloatValid(getCurrentLocale(context), value, forbidNegativeNumbers);
  }

  /**
   * Validates the <b>value</b> if it can be parsed to float using the <b>locale</b> specified
   *
   * @param locale                the locale that should be used
   * @param value                 the string to be validated
   * @param forbidNegativeNumbers if true, values lower than 0 are not valid
   * @return true if the <b>value</b> is a valid float according to the given <b>locale</b>, false
   * otherwise
   */
  public static boolean isFloatValid(Locale locale, String value, boolean forbidNegativeNumbers) {
    Number f;

    try {
      value = localizeNumberString(value);

      NumberFormat format = NumberFormat.getInstance(locale);
      f = format.parse(value);

      float floatValue = f.floatValue();
      // Without the flag, any parsable value counts as valid, negatives included.
      return !forbidNegativeNumbers || floatValue >= 0;
    } catch (ParseException p) {
      return false;
    }
  }

  /**
   * Simple function that checks if the given <b>value</b> is valid according to the current locale.
   *
   * @param context the context for getting the locale. Should be an activity context
   * @param value   the value to be checks
   * @return true if the value is a valid float, false otherwise
   */
  @SuppressWarnings("WeakerAccess")
  public static boolean isFloatValid(Context context, String value) {
    try {
      Number f = NumberFormat
          .getInstance(getCurrentLocale(context))
          .parse(localizeNumberString(value));
      // The value is unused, so validity rests only on parse not throwing, and trailing text such
      // as in "3x" is accepted.
      f.floatValue();

      return true;
    } catch (ParseException e) {
      return false;
    }
  }

  /**
   * Returns the parsed int value from the <b>value</b> String or a default value if the
   * parsing failed. Does not allow values smaller than zero.
   *
   * @param context      the context for the locale in which the float should be parsed
   * @param value        the value as string that should be parsed
   * @param defaultValue the value to be returned in case of an error
   * @return the parsed int or the default value if an error occurs or the value is smaller than
   * zero
   */
  public static int parseInt(Context context, String value, int defaultValue,
                             boolean forbidNegativeNumbers) {
    // The cast truncates toward zero, e.g. "2.9" gives 2.
    return (int) parseFloat(context, value, defaultValue, forbidNegativeNumbers);
  }

  /**
   * Obtains an int from a String formatted in the current locale
   *
   * @param context the context used to get the current locale
   * @param value   the String to be parsed to int
   * @return the parsed int
   * @throws ParseException if the String is not formatted for this locale
   */
  public static int parseInt(Context context, String value) throws ParseException {
    NumberFormat format = NumberFormat.getInstance(getCurrentLocale(context));
    // Fractions are truncated, e.g. "2,7" in German gives 2.7 and then 2.
    Number resultNumber = format.parse(localizeNumberString(value));
    return resultNumber.intValue();
  }

  /**
   * Parses the given String to the long object. If the String cannot be parsed to long the default
   * value is returned (without a Warning or Error)
   *
   * @param stringToParse String that will be parsed to long
   * @return the parsed long value or null if the String cannot be used
   */
  public static Long parseLong(String stringToParse) {
    return parseLong(stringToParse, null);
  }

  /**
   * Parses the given String to the long object. If the String cannot be parsed to long the default
   * value is returned without any other information
   *
   * @param stringToParse String that will be parsed to long
   * @param defaultValue  specifies the default value if the stringToParse cannot be parsed
   * @return the parsed long value or the default value if the String cannot be used
   */
  public static Long parseLong(String stringToParse, Long defaultValue) {
    try {
      // Accepts only an optional sign and digits: spaces, decimals and null throw
      // NumberFormatException and yield defaultValue.
      return Long.parseLong(stringToParse);
    } catch (NumberFormatException e) {
      return defaultValue;
    }
  }

  /**
   * Replace all dots with the decimal mark of the default locale.
   */
  public static String localizeNumberString(String string) {
    // Every dot is replaced, including grouping dots, e.g. "1.000" becomes "1,000" and parses as
    // 1.0 in German. The mark comes from the default locale, not a context locale.
    return string.replace(STANDARD_DECIMAL_MARK, getDecimalMark());
  }

  /**
   * Obtains the current value locale. Should be the first locale from the configuration.
   *
   * @param context the context to get the current locale. Should be an activity context.
   * @see Configuration#getLocales()
   */
  public static Locale getCurrentLocale(Context context) {
    Configuration config = context.getResources().getConfiguration();

    if (config == null) {
      // Throws rather than returning a null locale to the formatting callers.
      throw new IllegalStateException("Configuration for context is null. Cannot getCurrentLocale.");
    }

    // getLocales exists from API 24; entry 0 is the top-priority locale, and older releases expose
    // a single locale field.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      //noinspection ConstantConditions
      return config.getLocales().get(0);
    } else {
      return config.locale;
    }
  }

  /**
   * The decimal mark used by the default locale, use for parsing
   *
   * @return a char representing the decimal mark for the default locale
   */
  public static char getDecimalMark() {
    // Falls back to '.' when the default locale's NumberFormat is not a DecimalFormat.
    NumberFormat instance = DecimalFormat.getInstance();
    char decimalMark = STANDARD_DECIMAL_MARK;

    if (instance instanceof DecimalFormat) {
      DecimalFormat df = (DecimalFormat) instance;
      decimalMark = df.getDecimalFormatSymbols().getDecimalSeparator();
    }

    return decimalMark;
  }

  /**
   * Formats the specified <b>weighting</b> to make e.g. a 1 weighting to "Normal", 2 to "Double",
   * 0.5 to "Half"...
   *
   * @param context   the context to be used for getting the resources
   * @param weighting the weighting that should be formatted
   * @return a human readable string representation of the weighting
   */
  public static String formatWeighting(Context context, float weighting) {
    String weightingDisplayString;

    // Exact comparisons are intended: 0, 0.5, 1 and 2 are exact in float, so a float of 0.5
    // matches the double literal. Any other value, e.g. 1.5, goes through the multiplier string
    // with at most credits_max_digits decimals.
    if (weighting == 0f) {
      weightingDisplayString = context.getString(R.string.pref_module_weighting_title_none);
    } else if (weighting == 0.5) {
      weightingDisplayString = context.getString(R.string.pref_module_weighting_title_half);
    } else if (weighting == 1f) {
      weightingDisplayString = context.getString(R.string.pref_module_weighting_title_normal);
    } else if (weighting == 2f) {
      weightingDisplayString = context.getString(R.string.pref_module_weighting_title_double);
    } else {
      int maxDigits = context.getResources().getInteger(R.integer.credits_max_digits);

      weightingDisplayString = context.getString(R.string.general_multiplier_formatting,
          formatFloatWithoutEndingZeros(context, weighting, maxDigits));
    }


    return weightingDisplayString;
  }
}
