/*
 * A custom FrameLayout holding one image toggle that flips a list-view-mode flag. A click inverts
 * the flag through setListModeEnabled, updates the toggle's active state and notifies the
 * registered listener. The public setter changes the same state without notifying.
 */
package org.brivonix.app.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.brivonix.app.R;

public class DashboardViewModeView extends FrameLayout {

    private ImageToggle listModeIconToggle;

    /**
     * Starts as true, so init shows the toggle as active.
     */
    private boolean isListViewModeEnabled = true;

    private OnViewModeChangeListener onViewModeChangeListener;

    public DashboardViewModeView(@NonNull Context context) {
        super(context);
        init();
    }

    public DashboardViewModeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DashboardViewModeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called by every constructor; it must run before any other method because the toggle field
     * stays null until the layout is inflated.
     */
    public void init() {
        inflate(getContext(), R.layout.view_dashboard_view_mode, this);

        listModeIconToggle = findViewById(R.id.viewModeList);
        listModeIconToggle.setActive(isListViewModeEnabled);

        listModeIconToggle.setOnClickListener(view -> setListModeEnabled(!isListViewModeEnabled(), true));
    }

    private void setListModeEnabled(boolean enabled, boolean notifyListener) {
        // An unchanged value returns early, so neither the toggle nor the listener is touched.
        if (enabled == isListViewModeEnabled)
            return;

        isListViewModeEnabled = enabled;
        listModeIconToggle.setActive(enabled);

        if (notifyListener && onViewModeChangeListener != null)
            onViewModeChangeListener.onViewModeChange(enabled);
    }

    public void setListViewModeEnabled(boolean enabled) {
        setListModeEnabled(enabled, false);
    }

    public boolean isListViewModeEnabled() {
        return isListViewModeEnabled;
    }

    /**
     * Passing null stops notifications; clicks still update the flag and the toggle.
     */
    public void setOnViewModeChangeListener(OnViewModeChangeListener onViewModeChangeListener) {
        this.onViewModeChangeListener = onViewModeChangeListener;
    }

    public interface OnViewModeChangeListener {
        void onViewModeChange(boolean isListViewModeEnabled);
    }
}
