/*
 * Number field for decimal input with light hint and dark text colors that, when the app's decimal
 * mark is a comma, also lets the comma be typed.
 */
package org.brivonix.app.ui.views;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import org.brivonix.app.R;
import org.brivonix.app.ui.interfaces.preimplementations.LocalizedDigitsKeyListener;
import org.brivonix.app.util.Formatter;

public class LocalizedDecimalEditText extends AppCompatEditText {

    /**
     * Characters the comma key listener lets through: the ten digits plus both comma and period.
     */
    private static final String EUROPEAN_COMMA_NUMBER_CHARS = "0123456789,.";
    private static final char   EUROPEAN_COMMA              = ',';

    public LocalizedDecimalEditText(Context context) {
        super(context);
        init();
    }

    public LocalizedDecimalEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LocalizedDecimalEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        setHintTextColor(ContextCompat.getColor(getContext(), R.color.textColorLight));
        setTextColor(ContextCompat.getColor(getContext(), R.color.textColorDark));

        // Other decimal marks keep the key listener set by the input type; only a comma mark swaps
        // in the listener built from the characters above.
        if(Formatter.getDecimalMark() != EUROPEAN_COMMA) return;
        setKeyListener(LocalizedDigitsKeyListener.getInstance(EUROPEAN_COMMA_NUMBER_CHARS));
    }

}
