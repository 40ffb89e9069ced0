/*
 * Shows one handbook as a row inside a section of a flexible-adapter list; rows can be dragged by
 * a handle and swiped. Binding sets the title and draws it in bold when the handbook is its
 * handbook group's main handbook.
 */
package org.brivonix.app.ui.views.list_items.items;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractSectionableItem;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import org.brivonix.app.R;
import org.brivonix.app.logic.models.Handbook;

/**
 * Belongs to a section given by its IHeader, which the constructor passes to the sectionable base
 * class.
 */
public class HandbookListAdaptionItem extends AbstractSectionableItem<HandbookListAdaptionItem.ViewHolder, IHeader> implements ISectionable<HandbookListAdaptionItem.ViewHolder, IHeader>
{
    private Handbook handbook;

    public HandbookListAdaptionItem(IHeader sectionHeader, Handbook model)
    {
        super(sectionHeader);
        this.handbook = model;
        // Dragging and swiping are switched on per item here, in the constructor.
        this.setDraggable(true);
        this.setSwipeable(true);
    }

    @Override
    public boolean equals(Object o)
    {
        // Equality follows the wrapped handbook's own equals.
        return o instanceof HandbookListAdaptionItem && ((HandbookListAdaptionItem) o).getHandbook().equals(handbook);
    }

    public Handbook getHandbook()
    {
        return handbook;
    }

    @Override
    public int getLayoutRes()
    {
        return R.layout.list_item_handbook_list_adaption;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter)
    {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads)
    {
        holder.setTitle(this.handbook.getTitle());

        // Compared against the group's main handbook on every bind, so after the main handbook
        // changes a rebind updates the bold state.
        boolean isMainHandbook = handbook.getHandbookGroup().getMainHandbook().equals(handbook);
        holder.setHighlighted(isMainHandbook);
    }

    static class ViewHolder extends FlexibleViewHolder
    {
        /**
         * The front view slides on swipe and reveals the rear view.
         */
        private View frontView;
        private View rearLeftView;
        private TextView titleTextView;
        private ImageView handleView;

        ViewHolder(View view, FlexibleAdapter adapter)
        {
            super(view, adapter);
            this.frontView = view.findViewById(R.id.front_view);
            this.rearLeftView = view.findViewById(R.id.rear_left_view);
            this.titleTextView = (TextView) view.findViewById(R.id.text_handbook_title);
            this.handleView = (ImageView) view.findViewById(R.id.row_handle);

            // Registers the handle icon as the view that starts a drag.
            setDragHandleView(handleView);
        }

        /**
         * Elevation used while the item is activated or dragged.
         *
         * @return value of the R.integer.list_activation_elevation resource
         */
        @Override
        public float getActivationElevation()
        {
            return this.getContentView().getResources().getInteger(R.integer.list_activation_elevation);
        }

        @Override
        public View getFrontView()
        {
            return frontView;
        }

        @Override
        public View getRearLeftView()
        {
            return this.rearLeftView;
        }

        @Override
        public View getRearRightView()
        {
            return this.rearLeftView;
        }

        public void setTitle(String title)
        {
            this.titleTextView.setText(title);
        }

        public void setHighlighted(boolean highlighted)
        {
            // A null typeface keeps the default family and only switches between bold and normal
            // style.
            this.titleTextView.setTypeface(null, highlighted ? Typeface.BOLD : Typeface.NORMAL);
        }
    }
}
