/*
 * Serves as a base preference row styled by CustomPreferenceDelegate, and as the parent of
 * HandbookGroupInfoPreference. Its constructors read divider, icon, side-padding, icon-color,
 * background-color and summary-line settings from the CustomPreference styleable into fields and
 * into the delegate. On each bind the base class fills the row, and the stored flags then go to
 * the delegate. Unlike the other custom preferences here, it exposes its delegate so callers can
 * set a fixed height or show an error, and changing its background color asks for a rebind.
 */
package org.brivonix.app.ui.views.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import org.brivonix.app.R;
import org.brivonix.app.ui.interfaces.CustomPreferenceFunctionality;

public class CustomPreference extends Preference implements CustomPreferenceFunctionality {
    private boolean showUpperDivider = true;
    private boolean showLowerDivider = true;
    private boolean showIcon = true;
    private boolean showSidePadding = false;
    private int sidePadding;
    private int backgroundColor = CustomPreferenceDelegate.NO_COLOR;
    private CustomPreferenceDelegate customPreferenceDelegate = new CustomPreferenceDelegate();

    public CustomPreference(Context context) {
        super(context);
        init(null, 0);
    }

    public CustomPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public CustomPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    public CustomPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs, defStyleAttr, defStyleRes);
    }

    private void init(AttributeSet attrs, int defStyleAttr) {
        init(attrs, defStyleAttr, 0);
    }

    /**
     * Runs after the base constructor, so a subclass that sets its own layout afterwards, as
     * HandbookGroupInfoPreference does, still gets these settings.
     */
    private void init(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray preferenceTypeArray = getContext().obtainStyledAttributes(attrs, R.styleable.CustomPreference, defStyleAttr, defStyleRes);
        showLowerDivider = preferenceTypeArray.getBoolean(4, true);
        showUpperDivider = preferenceTypeArray.getBoolean(7, true);
        showIcon = preferenceTypeArray.getBoolean(3, true);
        showSidePadding = preferenceTypeArray.getBoolean(5, true);

        getCustomPreferenceDelegate().setIconColor(
                preferenceTypeArray.getColor(1, CustomPreferenceDelegate.NO_COLOR));
        backgroundColor = preferenceTypeArray.getColor(0, CustomPreferenceDelegate.NO_COLOR);
        // -1 matches NO_HEIGHT, which leaves the summary uncapped and parsed as HTML.
        getCustomPreferenceDelegate().setSummaryMaxLines(
                preferenceTypeArray.getInteger(8, -1));
        preferenceTypeArray.recycle();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The delegate runs after the base bind, so subclasses that call super first find the row
        // already styled before they fill their own views.
        getCustomPreferenceDelegate().bindViewHolder(
                this, holder, showUpperDivider, showLowerDivider, showIcon, showSidePadding, backgroundColor);
    }

    @Override
    public int getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        // notifyChanged makes the list rebind this row, so the new background shows at once; the
        // divider and icon setters take effect only on the next bind.
        notifyChanged();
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

    /**
     * Handed to callers so they can set a height in dp or call showError; such changes apply when
     * the row is next bound.
     */
    public CustomPreferenceDelegate getCustomPreferenceDelegate() {
        return customPreferenceDelegate;
    }
}
