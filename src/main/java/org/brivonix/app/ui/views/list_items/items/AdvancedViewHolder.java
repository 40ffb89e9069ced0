package org.brivonix.app.ui.views.list_items.items;

import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import org.brivonix.app.ui.adapters.ModuleManagerAdapter;

public abstract class AdvancedViewHolder extends FlexibleViewHolder {
    public AdvancedViewHolder(View view, FlexibleAdapter adapter) {
        super(view, adapter);
    }
    
    /*

    Allow other on item click listener, forward to parent behavior
    if adapter is not a module manager adapter.

    */

    @Override
    public void onClick(View view) {
        if (!(mAdapter instanceof ModuleManagerAdapter)) {
            super.onClick(view);
            return;
        }

        onClickWithView(view);
    }

    /**
     * Handle a click for a ModuleManagerAdapter using its advanced item click listener.
     * Falls back to the parent behavior if no such listener is set.
     * @param view
     */
    private void onClickWithView(View view) {
        // Only reached from onClick after the adapter was found to be a ModuleManagerAdapter.
        ModuleManagerAdapter.AdvancedOnItemClickListener listener = ((ModuleManagerAdapter) mAdapter).getAdvancedOnItemClickListener();
        if (listener == null) {
            super.onClick(view);
            return;
        }

        // A disabled position swallows the click, without the parent fallback.
        int position = getFlexibleAdapterPosition();

        // Delegate the onClick action if possible
        if (!mAdapter.isItemEnabled(position))
            return;
        // Forwarded only if the adapter also has its own item click listener and no drag or swipe
        // is active. Activation toggles only when the listener returns true and the activated
        // state disagrees with the selection.
        if (mAdapter.mItemClickListener != null && mActionState == ItemTouchHelper.ACTION_STATE_IDLE) {
            if (listener.onItemClick(position, view) &&
                    ((!mAdapter.isSelected(position) && itemView.isActivated()) ||
                            (mAdapter.isSelected(position) && !itemView.isActivated()))) {
                toggleActivation();
            }
        }
    }

}
