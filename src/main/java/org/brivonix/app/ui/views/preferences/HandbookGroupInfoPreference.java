/*
 * Shows a handbook group's degree, university and main handbook titles in a preference row with
 * its own layout. It inherits the styled binding of CustomPreference, then fills three text views
 * from the group given through setHandbookGroup.
 */
package org.brivonix.app.ui.views.preferences;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.preference.PreferenceViewHolder;

import org.brivonix.app.R;
import org.brivonix.app.logic.models.HandbookGroup;

public class HandbookGroupInfoPreference extends CustomPreference {
    private HandbookGroup handbookGroup;
    private TextView universityTextView;
    private TextView degreeTextView;
    private TextView handbookTextView;

    public HandbookGroupInfoPreference(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public HandbookGroupInfoPreference(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public HandbookGroupInfoPreference(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HandbookGroupInfoPreference(Context context) {
        super(context);
        init();
    }

    /**
     * Replaces the layout after the parent has read its attributes, so the styling settings still
     * apply.
     */
    private void init() {
        setLayoutResource(R.layout.pref_layout_handbookgroup_info);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // With no group, the row keeps the texts from its layout; once a group is set, its main
        // handbook must be non-null.
        if (handbookGroup == null) return;
        // The views are looked up anew on each bind, because the holder's view can differ between
        // binds.
        bindViews(holder.itemView);
        degreeTextView.setText(handbookGroup.getDegreeTitle());
        universityTextView.setText(handbookGroup.getUniversityTitle());
        handbookTextView.setText(handbookGroup.getMainHandbook().getTitle());
    }

    private void bindViews(View itemView) {
        degreeTextView = itemView.findViewById(R.id.text_degree_title);
        universityTextView = itemView.findViewById(R.id.text_university_title);
        handbookTextView = itemView.findViewById(R.id.text_handbook_title);
    }

    public HandbookGroup getHandbookGroup() {
        return handbookGroup;
    }

    /**
     * Does not request a rebind, so set the group before the row is bound or the texts stay as
     * they were.
     */
    public void setHandbookGroup(HandbookGroup handbookGroup) {
        this.handbookGroup = handbookGroup;
    }
}
