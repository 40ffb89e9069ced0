package org.brivonix.app.ui.interfaces.preimplementations;

import android.text.InputType;
import android.text.method.NumberKeyListener;

/**
 * Key listener for decimal numbers whose decimal mark may be a comma. It accepts exactly the given
 * characters, like {@link android.text.method.DigitsKeyListener#getInstance(String)}, but still
 * reports a decimal number input type, so the number keyboard is shown instead of the text
 * keyboard that the platform listener asks for as soon as a comma is among the characters.
 */
public class LocalizedDigitsKeyListener extends NumberKeyListener {

    private final char[] acceptedChars;

    private LocalizedDigitsKeyListener(char[] acceptedChars) {
        this.acceptedChars = acceptedChars;
    }

    /**
     * @param accepted every character that may be typed, e.g. "0123456789,."
     */
    public static LocalizedDigitsKeyListener getInstance(String accepted) {
        return new LocalizedDigitsKeyListener(accepted.toCharArray());
    }

    @Override
    protected char[] getAcceptedChars() {
        return acceptedChars;
    }

    @Override
    public int getInputType() {
        return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
    }
}
