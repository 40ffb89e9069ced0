/*
 * Module-list item with a fixed medium size and the dark average-grade color, adding an
 * unread-proposal counter on top of the shared module-item binding. It uses its own row and square
 * layouts, cannot be dragged, and holds the counter value that the next bind shows.
 */
package org.brivonix.app.ui.views.list_items.items;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IHeader;

import java.util.List;

import org.brivonix.app.R;
import org.brivonix.app.logic.constants.GradeCategory;
import org.brivonix.app.logic.constants.SizeCategory;
import org.brivonix.app.logic.models.Module;
import org.brivonix.app.ui.views.list_items.headers.ExpandableTermItem;
import org.brivonix.app.util.ColorHelper;

public class MasterModuleItem extends AbstractModuleItem
{
    /**
     * Starts at 0, so the counter stays hidden until setUnreadProposalCount is given a positive
     * number and the item is rebound.
     */
    private int unreadProposalCount = 0;

    public MasterModuleItem(IHeader header, ExpandableTermItem parent, IsListViewModeEnabledDelegate listViewModeEnabledDelegate)
    {
        super(header, parent, listViewModeEnabledDelegate);
    }

    @Override
    public boolean isDraggable()
    {
        return false;
    }

    @Override
    protected SizeCategory getSizeCategory(Context context)
    {
        // The size is fixed and does not depend on the context.
        return SizeCategory.Medium;
    }

    @Override
    public int getColor(Context context)
    {
        return ColorHelper.getDarkGradeColor(context, GradeCategory.Average);
    }

    public int getUnreadProposalCount()
    {
        return unreadProposalCount;
    }

    public void setUnreadProposalCount(int unreadProposalCount)
    {
        this.unreadProposalCount = unreadProposalCount;
    }

    @Override
    public int getRowLayoutRes()
    {
        return R.layout.list_item_master_module_row;
    }

    @Override
    public int getSquareLayoutRes()
    {
        return R.layout.list_item_master_module_square;
    }

    @Override
    public Module getModule()
    {
        return null;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter)
    {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, AbstractModuleViewHolder holder, int position, List payloads)
    {
        // The base binding runs first; the counter is then set on top of it.
        super.bindViewHolder(adapter, holder, position, payloads);

        // The cast holds because createViewHolder builds this class's ViewHolder.
        ViewHolder thisHolder = (ViewHolder) holder;
        thisHolder.setCounterValue(unreadProposalCount);
    }

    static class ViewHolder extends AbstractModuleViewHolder
    {
        private TextView counterTextView;
        private View counterView;

        ViewHolder(View view, FlexibleAdapter adapter)
        {
            super(view, adapter);
            this.counterTextView = (TextView) view.findViewById(R.id.counter_value);
            this.counterView = view.findViewById(R.id.counter);
        }

        void setCounterValue(int count)
        {
            // Zero or negative counts hide the badge with INVISIBLE, which keeps its layout space;
            // the text is set either way.
            this.counterView.setVisibility(count <= 0 ? View.INVISIBLE : View.VISIBLE);
            this.counterTextView.setText(String.valueOf(count));
        }
    }
}
