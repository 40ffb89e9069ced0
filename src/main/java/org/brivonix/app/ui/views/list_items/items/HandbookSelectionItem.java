/*
 * Selectable list row for a handbook using the handbook selection layout; its selected state is a
 * plain flag set through setSelected and reported by isSelected regardless of the activated view
 * passed in.
 */
package org.brivonix.app.ui.views.list_items.items;

import android.view.View;

import org.brivonix.app.R;
import org.brivonix.app.logic.models.Handbook;

public class HandbookSelectionItem extends SelectionItem<Handbook>
{
    private boolean isSelected = false;

    public HandbookSelectionItem(Handbook handbook)
    {
        super(handbook);
    }

    @Override
    public boolean isSelected(View activatedView)
    {
        return isSelected;
    }

    public void setSelected(boolean selected)
    {
        isSelected = selected;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.list_item_handbook_selection;
    }
}
