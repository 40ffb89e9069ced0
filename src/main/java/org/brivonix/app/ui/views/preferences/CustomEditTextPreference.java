/*
 * Extends the androidx text-entry preference with the shared row styling of
 * CustomPreferenceDelegate, and builds its own EditText at construction. Each constructor funnels
 * into init, which reads divider, icon, side-padding, icon-color, background-color and
 * summary-line settings from the CustomPreference styleable. It then creates the EditText from the
 * same attribute set. On every bind the base class fills the row first, and the delegate then
 * restyles it with the stored flags. showError empties the stored text and asks the delegate to
 * show the required-field hint.
 */
package org.brivonix.app.ui.views.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceViewHolder;

import org.brivonix.app.R;
import org.brivonix.app.ui.interfaces.CustomPreferenceFunctionality;
import org.brivonix.app.ui.views.LocalizedDecimalEditText;

public class CustomEditTextPreference extends EditTextPreference implements CustomPreferenceFunctionality {

    /**
     * Built once in init and handed out by getEditText(), with its id set to android.R.id.edit.
     */
    private EditText editText;
    private boolean showUpperDivider = true;
    private boolean showLowerDivider = true;
    private boolean showIcon = true;
    private boolean showSidePadding = false;
    private int sidePadding ;
    private int backgroundColor = CustomPreferenceDelegate.NO_COLOR;
    private CustomPreferenceDelegate customPreferenceDelegate = new CustomPreferenceDelegate();

    public CustomEditTextPreference(Context context) {
        super(context);
        init(null, 0);
    }

    public CustomEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public CustomEditTextPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    public CustomEditTextPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The positional indices must follow the attribute order of R.styleable.CustomPreference. The
     * defaults apply when an attribute is absent or attrs is null.
     */
    private void init(AttributeSet attrs, int defStyleAttr) {
        init(attrs, defStyleAttr, 0);
    }

    private void init(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray preferenceTypeArray = getContext().obtainStyledAttributes(attrs, R.styleable.CustomPreference, defStyleAttr, defStyleRes);
        showLowerDivider = preferenceTypeArray.getBoolean(4, true);
        showUpperDivider = preferenceTypeArray.getBoolean(7, true);
        showIcon = preferenceTypeArray.getBoolean(3, true);
        // A missing side-padding attribute reads as true here, which overrides the field's false
        // initializer.
        showSidePadding = preferenceTypeArray.getBoolean(5, true);
        // localNumbers only chooses the EditText class below and is not kept.
        boolean localNumbers = preferenceTypeArray.getBoolean(2, false);

        customPreferenceDelegate.setIconColor(
                preferenceTypeArray.getColor(1, CustomPreferenceDelegate.NO_COLOR));
        backgroundColor = preferenceTypeArray.getColor(0, CustomPreferenceDelegate.NO_COLOR);
        // -1 equals NO_HEIGHT in the delegate, and there it means the summary is parsed as HTML
        // instead of being clipped to a line count.
        customPreferenceDelegate.setSummaryMaxLines(
                preferenceTypeArray.getInt(8, -1));
        // Recycled before the EditText is built, because nothing below reads the array.
        preferenceTypeArray.recycle();


        // Passing attrs lets the EditText pick up its own XML attributes from the same preference
        // declaration.
        editText = getEditText(attrs, localNumbers);
        // Giving it the standard edit id lets code that searches a view tree for android.R.id.edit
        // find this field.
        editText.setId(android.R.id.edit);
    }

    /**
     * Chooses the locale-aware decimal field when localNumbers is true and a plain
     * AppCompatEditText otherwise, both built from the preference's context and attrs.
     */
    private EditText getEditText(AttributeSet attrs, boolean localNumbers) {
        EditText editText;
        if(localNumbers) {
            editText = new LocalizedDecimalEditText(getContext(),attrs);
        }else{
            editText = new AppCompatEditText(getContext(), attrs);
        }
        return editText;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Runs after the base bind, so the delegate's title color, margins and height override
        // what the base layout set.
        customPreferenceDelegate.bindViewHolder(
                this, holder, showUpperDivider, showLowerDivider, showIcon, showSidePadding, backgroundColor);
    }

    @Override
    public int getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        // Only stored, so a row already on screen keeps its old background until it is bound
        // again.
        this.backgroundColor = backgroundColor;
    }

    @Override
    public boolean isShowUpperDivider() {
        return showUpperDivider;
    }

    @Override
    public void setShowUpperDivider(boolean showUpperDivider) {
        this.showUpperDivider = showUpperDivider;
    }

    @Override
    public boolean isShowLowerDivider() {
        return showLowerDivider;
    }

    @Override
    public void setShowLowerDivider(boolean showLowerDivider) {
        this.showLowerDivider = showLowerDivider;
    }

    @Override
    public boolean isShowIcon() {
        return showIcon;
    }

    @Override
    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }

    @Override
    public void setText(String text) {
        super.setText(text);
    }

    public void showError() {
        // Replaces the stored value with an empty string before the delegate marks the error, so
        // the hint shows over an empty summary.
        setText("");
        customPreferenceDelegate.showError();
    }


    /**
     * Returns the instance made in init, which is set by every constructor.
     */
    public EditText getEditText() {
        return editText;
    }
}
