package org.brivonix.app.ui.adapters;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.List;

/**
 * Incorporates new features into FlexibleAdapter:
 * <ul>
 *      <li>
 *          Listener for completely finished move operations
 *      </li>
 * </ul>
 */

public class AdvancedFlexibleAdapter<T extends IFlexible> extends FlexibleAdapter<T> {

    /**
     * Set either through addListener or the setter; whichever runs last wins.
     */
    private OnItemFullyMoveListener onItemFullyMoveListener;

    /**
     * Boxed so that null means no drag in progress. The first source position of a drag is kept
     * until the item is dropped.
     */
    private Integer currentMovementFromPosition;
    /**
     * Updated on every step of a drag, so it always holds the latest target.
     */
    private Integer currentMovementToPosition;

    /**
     * Returns the Adapter.
     *
     * @param items a List to display data.
     */
    public AdvancedFlexibleAdapter(List<T> items) {
        super(items);
    }

    /**
     * Returns the Adapter with one Listener.
     *
     * @param items    a List to display data.
     * @param listener listener metadata
     */
    public AdvancedFlexibleAdapter(List<T> items, Object listener) {
        super(items, listener);
    }

    /**
     * Returns the Adapter with extra mode.
     *
     * @param items     a List to display data.
     * @param listeners listener metadata
     * @param stableIds true if you have set hasStableIds(true), false otherwise
     */
    public AdvancedFlexibleAdapter(List<T> items, Object listeners, boolean stableIds) {
        super(items, listeners, stableIds);
    }

    @SuppressWarnings("unchecked")
    @Override
    public FlexibleAdapter addListener(Object listener) {

        // Only this one listener type is kept here; every listener, including this one, is still
        // handed to FlexibleAdapter.
        if (listener instanceof OnItemFullyMoveListener) {

            this.onItemFullyMoveListener = (OnItemFullyMoveListener) listener;
        }

        return super.addListener(listener);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {

        // onItemMove fires once per swap while dragging. Keeping only the first origin lets a drag
        // 2→3→4 report (2, 4) instead of each step.
        if (currentMovementFromPosition == null) {

            currentMovementFromPosition = fromPosition;
        }

        currentMovementToPosition = toPosition;

        return super.onItemMove(fromPosition, toPosition);
    }

    @Override
    public void onActionStateChanged(RecyclerView.ViewHolder viewHolder, int actionState) {

        // Idle marks the end of the gesture. An item dropped back on its start, or a gesture with
        // no move, produces no callback.
        if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {

            if (onItemFullyMoveListener != null && currentMovementFromPosition != null
                && currentMovementToPosition != null
                && !currentMovementToPosition.equals(currentMovementFromPosition)) {

                // When a drag or swipe is totally finished
                onItemFullyMoveListener.onItemFullyMove(currentMovementFromPosition, currentMovementToPosition);
            }

            // Cleared on every idle, even with no listener, so the next drag starts fresh.
            currentMovementFromPosition = null;
            currentMovementToPosition = null;
        }

        super.onActionStateChanged(viewHolder, actionState);
    }

    public void setOnItemFullyMoveListener(OnItemFullyMoveListener onItemFullyMoveListener) {
        this.onItemFullyMoveListener = onItemFullyMoveListener;
    }

    public interface OnItemFullyMoveListener {

        /**
         * Gets called after a drag operation has been finished and a new permanent place in the adapter has been found.
         */
        void onItemFullyMove(int fromPosition, int toPosition);
    }
}
