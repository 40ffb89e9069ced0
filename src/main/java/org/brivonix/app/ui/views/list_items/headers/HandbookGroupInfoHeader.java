package org.brivonix.app.ui.views.list_items.headers;

import android.view.View;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractExpandableItem;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.ExpandableViewHolder;

import java.util.List;

import org.brivonix.app.R;
import org.brivonix.app.logic.models.HandbookGroup;
import org.brivonix.app.ui.views.list_items.areas.FlexibleModelElement;
import org.brivonix.app.ui.views.list_items.items.interfaces.HandbookGroupReferenceContainer;

/**
 * Header that shows the degree title and the university short title of a handbook group's main
 * handbook. It falls back to placeholder strings when the group is null or not valid. The padding
 * flags stored on the item are pushed to the holder on every bind. It is never draggable,
 * selectable or enabled. Equality follows the handbook group, and it counts as expanded only while
 * it has sub items.
 */
public class HandbookGroupInfoHeader extends AbstractExpandableItem<HandbookGroupInfoHeader.ViewHolder, IFlexible>
        implements FlexibleModelElement, RealHeader, HandbookGroupReferenceContainer {

    /**
     * May be null, in which case placeholders are shown and equality uses identity.
     */
    private HandbookGroup handbookGroup;

    /**
     * Shows or hides the layout's place_holder view above the content.
     */
    private boolean isTopPaddingEnabled = false;

    /**
     * When false, the holder strips left and right padding from the item view.
     */
    private boolean isSidePaddingEnabled = true;

    public HandbookGroupInfoHeader(HandbookGroup handbookGroup) {
        this.handbookGroup = handbookGroup;
        // isDraggable below also returns false, so this setting cannot be overridden later.
        setDraggable(false);
    }

    @Override
    public boolean equals(Object o) {
        if (handbookGroup == null) {
            return o instanceof HandbookGroupInfoHeader && o == this;
        }
        // Headers for equal groups compare equal, so the adapter can match them across updates.
        return o instanceof HandbookGroupInfoHeader && getModelObject().equals(((HandbookGroupInfoHeader) o).getModelObject());
    }

    @Override
    public int getLayoutRes() {
        return R.layout.list_header_handbook_info;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter,
                               ViewHolder holder, int position, List payloads) {
        // Padding is applied before the placeholder branch so both paths get it.
        holder.setTopPaddingEnabled(isTopPaddingEnabled);
        holder.setSidePaddingEnabled(isSidePaddingEnabled);
        if (handbookGroup == null || !handbookGroup.isValid()) {
            holder.setDegreeTitle(holder.getContentView().getContext().getString(R.string.dashboard_degree_place_holder));
            holder.setUniversityTitle(holder.getContentView().getContext().getString(R.string.dashboard_university_place_holder));
            return;
        }
        // Both titles come from the main handbook, not from the other handbooks in the group.
        holder.setDegreeTitle(handbookGroup.getMainHandbook().getProgramDegreeTitle());
        holder.setUniversityTitle(handbookGroup.getMainHandbook().getUniversityShortTitle());

    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public HandbookGroup getHandbookGroup() {
            return handbookGroup;
    }

    @Override
    public HandbookGroup getModelObject() {
        return handbookGroup;
    }

    public boolean isTopPaddingEnabled() {
        return isTopPaddingEnabled;
    }

    public void setTopPaddingEnabled(boolean topPaddingEnabled) {
        isTopPaddingEnabled = topPaddingEnabled;
    }

    @Override
    public boolean isDraggable() {
        return false;
    }

    public boolean isSidePaddingEnabled() {
        return isSidePaddingEnabled;
    }

    public void setSidePaddingEnabled(boolean sidePaddingEnabled) {
        isSidePaddingEnabled = sidePaddingEnabled;
    }

    @Override
    public boolean isExpanded() {
        // Collapsed while empty: FlexibleAdapter 5.1's expandItemsAtStartUp never moves past an
        // expanded item without sub items.
        return hasSubItems();
    }

    static class ViewHolder extends ExpandableViewHolder {

        private TextView degreeTitleView;
        private TextView universityTitleView;
        private View placeHolderView;


        ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            degreeTitleView = (TextView) view.findViewById(R.id.text_degree_title);
            universityTitleView = (TextView) view.findViewById(R.id.text_university_title);
            placeHolderView = view.findViewById(R.id.place_holder);

        }

        public void setUniversityTitle(CharSequence universityTitle) {
            universityTitleView.setText(universityTitle);
        }

        public void setDegreeTitle(CharSequence degreeTitle) {
            degreeTitleView.setText(degreeTitle);
        }

        public void setTopPaddingEnabled(boolean topPaddingEnabled) {
            // GONE removes the place holder's space entirely.
            placeHolderView.setVisibility(topPaddingEnabled ? View.VISIBLE : View.GONE);
        }

        public void setSidePaddingEnabled(boolean sidePaddingEnabled) {
            // Only clears left and right padding. Passing true leaves the current padding as it
            // is, so padding cleared earlier on a reused holder stays cleared.
            if (!sidePaddingEnabled)
                itemView.setPadding(0, itemView.getPaddingTop(), 0, itemView.getPaddingBottom());
        }

    }
}
