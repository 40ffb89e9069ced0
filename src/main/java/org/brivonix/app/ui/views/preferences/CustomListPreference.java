/*
 * Extends the androidx list preference with the delegate's row styling and an optional summary
 * that mirrors the chosen entry. init reads the same styleable settings as the other custom
 * preferences, plus a showSummary flag. It then installs one internal change listener on the base
 * class. That listener forwards to the caller's listener, which the overridden setter keeps in a
 * field, and refreshes the summary. setValue and setShowSummary also refresh it, so the summary
 * follows the value whether it changes through the dialog, through code, or when the flag is
 * turned on.
 */
package org.brivonix.app.ui.views.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceViewHolder;

import org.brivonix.app.R;
import org.brivonix.app.ui.interfaces.CustomPreferenceFunctionality;

public class CustomListPreference extends ListPreference implements CustomPreferenceFunctionality {
    private boolean showUpperDivider = true;
    private boolean showLowerDivider = true;
    private boolean showIcon = true;
    private boolean showSidePadding = false;
    private int sidePadding;
    private int backgroundColor = CustomPreferenceDelegate.NO_COLOR;
    private CustomPreferenceDelegate customPreferenceDelegate = new CustomPreferenceDelegate();
    /**
     * When true, the summary shows the entry label for the current value instead of a fixed text.
     */
    private boolean showSummary;
    /**
     * The caller's listener; the base class holds only the wrapper installed in init.
     */
    private OnPreferenceChangeListener onPreferenceChangeListener;

    public CustomListPreference(Context context) {
        super(context);
        init(null, 0);
    }

    public CustomListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public CustomListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    public CustomListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs, defStyleAttr, defStyleRes);
    }

    private void init(AttributeSet attrs, int defStyleAttr) {
        init(attrs, defStyleAttr, 0);
    }

    private void init(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray preferenceTypeArray = getContext().obtainStyledAttributes(attrs, R.styleable.CustomPreference, defStyleAttr, defStyleRes);
        showLowerDivider = preferenceTypeArray.getBoolean(4, true);
        showUpperDivider = preferenceTypeArray.getBoolean(7, true);
        showIcon = preferenceTypeArray.getBoolean(3, true);
        // Calling the setter instead of the field fills the summary from the stored value right
        // away when the flag is on; getKey() already holds the key read by the base constructor.
        setShowSummary(preferenceTypeArray.getBoolean(6, false));
        showSidePadding = preferenceTypeArray.getBoolean(5, true);

        customPreferenceDelegate.setIconColor(
                preferenceTypeArray.getColor(1, CustomPreferenceDelegate.NO_COLOR));
        backgroundColor = preferenceTypeArray.getColor(0, CustomPreferenceDelegate.NO_COLOR);
        customPreferenceDelegate.setSummaryMaxLines(
                preferenceTypeArray.getInt(8, -1));
        preferenceTypeArray.recycle();

        // The wrapper does not use the caller's return value and always returns true, so every
        // choice is accepted and stored. The new value is cast to String, as list preference
        // values are.
        super.setOnPreferenceChangeListener((preference, newValue) -> {
            if (onPreferenceChangeListener != null)
                onPreferenceChangeListener.onPreferenceChange(preference, newValue);
            if (showSummary)
                updateSummary((String) newValue);
            return true;
        });

    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        customPreferenceDelegate.bindViewHolder(
                this, holder, showUpperDivider, showLowerDivider, showIcon, showSidePadding, backgroundColor);
    }

    private String getPreferenceValue() {
        // Reads the value straight from the default shared preferences under this preference's
        // key, and gives null when nothing is stored there.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        return preferences.getString(getKey(), null);
    }

    @Override
    public void setValue(String value) {
        // Like the change listener, this refreshes the summary only when showSummary is set.
        super.setValue(value);
        if (showSummary)
            updateSummary(value);
    }

    protected void updateSummary(String newValue){
        // A value missing from the entry values gives a negative index and clears the summary.
        // Example: entry values {a, b} with entries {Small, Large} and value b give index 1 and
        // the summary Large.
        int valueIndex = findIndexOfValue(newValue);
        CharSequence summary = valueIndex >= 0 ? getEntries()[valueIndex] : null;
        setSummary(summary);
    }

    @Override
    public int getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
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

    public boolean isShowSummary() {
        return showSummary;
    }

    /**
     * Turning the flag off leaves the last summary in place; turning it on refreshes it from
     * storage.
     */
    public void setShowSummary(boolean showSummary) {
        this.showSummary = showSummary;
        if(showSummary)
            updateSummary(getPreferenceValue());
    }

    /**
     * Stores the listener instead of passing it to super, so the wrapper from init stays
     * installed; passing null only stops the forwarding.
     */
    @Override
    public void setOnPreferenceChangeListener(OnPreferenceChangeListener onPreferenceChangeListener) {
        this.onPreferenceChangeListener = onPreferenceChangeListener;
    }
}
