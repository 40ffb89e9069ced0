/*
 * Splits and builds colon-joined key-value strings. Call isPairValid first: getPairValue reads the
 * second split part and throws when there is none, as for "key" or "key:".
 */
package org.brivonix.app.util;

public class ParseHelper {

    private final static String PAIR_SEPERATOR = ":";

    private ParseHelper() {

    }

    public static String getPairKey(String pair) {
        return pair.split(PAIR_SEPERATOR)[0];
    }

    public static String getPairValue(String pair) {
        return pair.split(PAIR_SEPERATOR)[1];
    }

    public static boolean isPairValid(String pair) {
        return pair.split(PAIR_SEPERATOR).length == 2;
    }

    public static String serializePair(String key, String value) {
        return key + PAIR_SEPERATOR + value;
    }
}
