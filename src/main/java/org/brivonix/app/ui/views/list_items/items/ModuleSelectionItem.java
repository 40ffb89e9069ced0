/*
 * Shows a module in a selection list with its title, credits, elective label and a check mark. The
 * check mark follows the row view's activated state, which the adapter uses for selection, not the
 * module's own status. Unlike the other module items, bindViewHolder does not call the superclass
 * binding, and the item is not draggable.
 */
package org.brivonix.app.ui.views.list_items.items;

import android.view.View;
import android.widget.ImageView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IHeader;

import java.util.List;

import org.brivonix.app.R;
import org.brivonix.app.logic.constants.TypeOfChoice;
import org.brivonix.app.logic.models.Module;
import org.brivonix.app.ui.views.list_items.headers.ExpandableTermItem;
import org.brivonix.app.util.ColorHelper;

public class ModuleSelectionItem extends AbstractModuleItem {

    private Module module;

    /**
     * Takes module before parentHeader, unlike the constructors of the other module items.
     */
    public ModuleSelectionItem(IHeader header, Module module, ExpandableTermItem parentHeader, IsListViewModeEnabledDelegate listViewEnabledDelegate) {
        super(header, parentHeader, listViewEnabledDelegate);
        setDraggable(false);
        this.module = module;
    }

    @Override
    public Module getModule() {
        return this.module;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, AbstractModuleViewHolder holder, int position, List payloads) {
        ViewHolder viewHolder = (ViewHolder)holder;
        viewHolder.setCredits(module.getCreditPoints(), module.getTypeOfChoice() == TypeOfChoice.ELECTIVE);
        viewHolder.setShortTitle(module.getTitle());
        // The mark shows when the row view is activated, which is how the adapter marks a selected
        // row.
        viewHolder.setPassed(holder.itemView.isActivated());
    }

    @Override
    public int getRowLayoutRes() {
        return R.layout.list_item_selection_module_row;
    }

    /**
     * Uses the same layout as the row, so switching between list and square mode changes nothing
     * for this item.
     */
    @Override
    public int getSquareLayoutRes() {
        return R.layout.list_item_selection_module_row;
    }

    static class ViewHolder extends AbstractModuleViewHolder {

        private ImageView statusView;

        ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            this.statusView = view.findViewById(R.id.image_module_status);
            // mutate() keeps the dark tint on this view's own copy of the drawable.
            ColorHelper.applyColorFilter(getContentView().getContext(), statusView.getDrawable().mutate(), R.color.textColorDark);
        }

        @Override
        void setShortTitle(CharSequence shortTitle) {
            this.shortTitleView.setText(shortTitle);
        }

        void setCredits(float credits, boolean isElective) {
            // Passes the raw float to the string template, where ModuleItem formats it first.
            String creditsString = getContentView().getContext().getString(R.string.general_module_credits, credits);
            if (isElective) creditsString += getContentView().getContext().getString(R.string.dashboard_elective_module_label);

            creditsView.setText(creditsString);
        }

        void setPassed(boolean isPassed) {
            statusView.setVisibility(isPassed ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public float getActivationElevation() {
            // The elevation comes from an integer resource, so it is a whole number.
            return getContentView().getResources().getInteger(R.integer.list_activation_elevation);
        }
    }
}
