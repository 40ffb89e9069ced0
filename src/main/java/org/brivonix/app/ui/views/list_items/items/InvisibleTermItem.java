/*
 * Term header that uses the invisible-term layout and binds nothing, so it shows no term data.
 */
package org.brivonix.app.ui.views.list_items.items;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import org.brivonix.app.R;
import org.brivonix.app.logic.models.Term;
import org.brivonix.app.ui.views.list_items.headers.ExpandableTermItem;

public class InvisibleTermItem extends ExpandableTermItem
{
    public InvisibleTermItem(Term model)
    {
        super(model);
    }

    @Override
    public boolean equals(Object o)
    {
        // Equal only to itself, so two items for the same term never match.
        return (o instanceof InvisibleTermItem) && o == this;
    }

    @Override
    public int getLayoutRes()
    {
        return R.layout.list_header_invisible_term;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads)
    {

    }
}
