/*
 * Records where a drag starts and ends and reports both once the drag stops. onItemLongClick
 * stores the start, onItemMove overwrites the end on each move, and onActionStateChanged with
 * state 0 forwards both to the listener and resets them. If the listener is null or either
 * position is unset, nothing is reported and the stored positions stay.
 */
package org.brivonix.app.ui.views.list_items.coordination;

public class ItemMovementController {

    private static final int STATUS_POSITION_NOT_SET = -1;

    private OnDraggedItemMovedListener onDraggedItemMovedListener;
    private int fromPosition = STATUS_POSITION_NOT_SET;
    private int toPosition = STATUS_POSITION_NOT_SET;

    public ItemMovementController(OnDraggedItemMovedListener onDraggedItemMovedListener) {
        this.onDraggedItemMovedListener = onDraggedItemMovedListener;
    }

    public void onActionStateChanged(int actionState) {
        // 0 is the idle action state, reached when the drag has ended
        if (actionState == 0) {
            // For example, a long click at 2 followed by moves to 3 and then 5 delivers (2, 5)
            // once.
            if (onDraggedItemMovedListener != null && fromPosition != STATUS_POSITION_NOT_SET && toPosition != STATUS_POSITION_NOT_SET) {
                onDraggedItemMovedListener.onDraggedItemMoved(fromPosition, toPosition);
                fromPosition = STATUS_POSITION_NOT_SET;
                toPosition = STATUS_POSITION_NOT_SET;
            }
        }
    }

    public void onItemMove(int toPosition) {
        this.toPosition = toPosition;
    }

    public void onItemLongClick(int fromPosition) {
        this.fromPosition = fromPosition;
    }

    public int getFromPosition() {
        return fromPosition;
    }

    public int getToPosition() {
        return toPosition;
    }

    public interface OnDraggedItemMovedListener {
        void onDraggedItemMoved(int fromPosition, int toPosition);
    }
}
