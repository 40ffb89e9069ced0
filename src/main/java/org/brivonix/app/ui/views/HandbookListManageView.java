/*
 * Lists handbook groups with their handbooks, lets the user reorder handbooks inside one group by
 * long-press drag and, in edit mode, delete them by swiping right with an undo snackbar.
 * setHandbookGroups and setIsEditing rebuild the rows through refreshData. Drag steps go to
 * ItemMovementController, which is given this view as its OnDraggedItemMovedListener and leads to
 * onDraggedItemMoved. Swiped rows wait in the adapter's deleted-items bin until UndoHelper
 * confirms them; then the OnHandbookListAdaptionListener is told and a local broadcast informs the
 * dashboard. That listener must be set before any move or deletion completes, because it is called
 * without a null check.
 */
package org.brivonix.app.ui.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.helpers.UndoHelper;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.List;

import org.brivonix.app.R;
import org.brivonix.app.logic.models.Handbook;
import org.brivonix.app.logic.models.HandbookGroup;
import org.brivonix.app.ui.adapters.ModuleManagerAdapter;
import org.brivonix.app.ui.views.list_items.coordination.ItemMovementController;
import org.brivonix.app.ui.views.list_items.headers.HandbookGroupInfoHeader;
import org.brivonix.app.ui.views.list_items.items.HandbookListAdaptionItem;
import org.brivonix.app.ui.views.list_items.items.HandbookVisibilityAdaptionItem;

public class HandbookListManageView extends RelativeLayout implements ItemMovementController.OnDraggedItemMovedListener, UndoHelper.OnActionListener, FlexibleAdapter.OnItemLongClickListener, FlexibleAdapter.OnItemMoveListener, FlexibleAdapter.OnItemSwipeListener {

    /**
     * Milliseconds the undo snackbar stays up before the deletion is confirmed.
     */
    public static final int UNDO_TIME = 4000;

    /**
     * Its deleted-items bin holds swiped rows until they are restored by undo or removed on
     * confirmation.
     */
    private ModuleManagerAdapter<AbstractFlexibleItem> adapter;
    /**
     * Chooses the row type refreshData builds and whether swiping is on.
     */
    private boolean                         isEditing = false;
    private ItemMovementController          itemMovementController;
    /**
     * Set by setHandbookGroups; refreshData iterates it, so it must be set before editing is
     * toggled.
     */
    private List<HandbookGroup>             handbookGroups;

    private UndoHelper                      undoHelper;
    /**
     * Snackbar of the latest swipe, kept so executeDeletion can dismiss it early.
     */
    private Snackbar                        undoSnackbar;

    private OnHandbookListAdaptionListener onHandbookListAdaptionListener;

    private Button  editButton;
    private View    divider;

    public interface OnHandbookListAdaptionListener {
        void onHandbookDelete(Handbook handbookToDelete);
        /**
         * Positions are indexes within the group's handbook list, not adapter positions.
         */
        void onHandbookMove(List<Handbook> handbooks, int fromPosition, int toPosition);
    }

    /* *********************************************************************************************
     * CONSTRUCTOR
     * ********************************************************************************************/

    public HandbookListManageView(Context context) {
        super(context);
        inflate(getContext(), R.layout.view_handbook_list_manage, this);
        init();
    }

    public HandbookListManageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.view_handbook_list_manage, this);
        init();
    }

    public void setOnHandbookListAdaptionListener(OnHandbookListAdaptionListener onHandbookListAdaptionListener) {
        this.onHandbookListAdaptionListener = onHandbookListAdaptionListener;
    }

    private void init() {
        // Passing this lets the adapter deliver the listener callbacks this view implements.
        adapter = new ModuleManagerAdapter<>(new ArrayList<>(), this);
        itemMovementController = new ItemMovementController(this);

        divider = findViewById(R.id.divider_edit);
        editButton = findViewById(R.id.button_edit);
        // The button only flips the mode; all row changes happen in setIsEditing.
        editButton.setOnClickListener(view -> setIsEditing(!isEditing()));

        RecyclerView recyclerView = findViewById(R.id.recycler_view_handbook_list);
        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // Swiping is enabled here, but refreshData turns it off again outside edit mode.
        adapter.setLongPressDragEnabled(true)
                .setDisplayHeadersAtStartUp(true)
                .setSwipeEnabled(true);
    }

    /* *********************************************************************************************
     * ISEDITING
     * ********************************************************************************************/

    public boolean isEditing() {
        return isEditing;
    }

    public void setIsEditing(boolean newIsEditing) {
        this.isEditing = newIsEditing;
        editButton.setText(getContext().getString(isEditing ? R.string.side_menu_button_done : R.string.side_menu_button_edit));

        // A pending deletion is committed by dismissing its snackbar, and onActionConfirmed then
        // rebuilds the rows. Without one, the rows are rebuilt directly for the new mode.
        if(adapter.getDeletedItems().isEmpty()) {
            refreshData();
        } else {
            executeDeletion();
        }
    }

    /* *********************************************************************************************
     * UPDATE SETTINGS LIST
     * ********************************************************************************************/

    public void setHandbookGroups (List<HandbookGroup> handbookGroups) {
        this.handbookGroups = handbookGroups;
        refreshData();
    }

    private void refreshData() {
        List<AbstractFlexibleItem> dataSet = new ArrayList<>();
        // Invalid groups get no header and invalid handbooks no row, so a header can end up with
        // no sub items when all its handbooks are invalid.
        for (HandbookGroup handbookGroup : handbookGroups) {
            if (!handbookGroup.isValid()) continue;

            HandbookGroupInfoHeader groupHeader = new HandbookGroupInfoHeader(handbookGroup);
            groupHeader.setSidePaddingEnabled(false);
            dataSet.add(groupHeader);

            for (Handbook handbook : handbookGroup.getHandbooks()) {
                if (!handbook.isValid()) continue;

                // Edit mode needs HandbookListAdaptionItem rows, because onActionConfirmed casts
                // deleted items to that type, and only edit mode enables swiping.
                AbstractFlexibleItem handbookItem = isEditing ? new HandbookListAdaptionItem(null, handbook) :
                                                                new HandbookVisibilityAdaptionItem(null, handbook);
                // Handbooks are sub items of their group header, which is how getRealSectionHeader
                // finds a row's group during a move.
                groupHeader.addSubItem(handbookItem);
            }
        }

        // false is FlexibleAdapter's animate flag, so the whole list is replaced without change
        // animations.
        adapter.updateDataSet(dataSet, false);
        // Only rightward swipes are accepted, and only while editing.
        adapter.setSwipeEnabled(isEditing).getItemTouchHelperCallback().setSwipeFlags(ItemTouchHelper.RIGHT);

        // With no valid group, both the edit button and its divider are hidden.
        editButton.setVisibility(dataSet.isEmpty() ? GONE : VISIBLE);
        divider.setVisibility(dataSet.isEmpty() ? GONE : VISIBLE);
    }

    /* *********************************************************************************************
     * MOVE ITEM
     * ********************************************************************************************/

    @Override
    public boolean shouldMoveItem(int fromPosition, int toPosition) {
        int realFromPosition = fromPosition;
        // Example: dragging from 5 up to 3 checks row 2; dragging from 3 down to 5 checks row 5.
        int realToPosition   = getTargetPosition(fromPosition, toPosition);

        // A move is allowed only when both rows sit under the same group header, so a handbook
        // cannot be dragged into another group.
        IFlexible fromParent = (IFlexible) adapter.getRealSectionHeader(realFromPosition);
        IFlexible toParent   = (IFlexible) adapter.getRealSectionHeader(realToPosition);
        return fromParent.equals(toParent);
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Each drag step passes only its target position on to the controller.
        itemMovementController.onItemMove(toPosition);
    }

    @Override
    public void onActionStateChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The action state tells the controller when a drag starts and ends.
        itemMovementController.onActionStateChanged(actionState);
    }

    /* *********************************************************************************************
     * DELETE HANDBOOK
     * ********************************************************************************************/

    @Override
    public void onItemSwipe(int position, int direction) {
        // A one-element list, because UndoHelper takes a list of positions.
        List<Integer> deleteItemPositions = new ArrayList<>(1);
        deleteItemPositions.add(position);

        // A new helper for each swipe; the references to the previous helper and its snackbar are
        // replaced.
        undoHelper = new UndoHelper(adapter, this);
        // FlexibleAdapter 5.1's UndoHelper no longer turns permanent delete off by itself: the
        // swiped row must stay in the bin for the undo action and for onActionConfirmed.
        adapter.setPermanentDelete(false);
        // The snackbar is anchored to the recycler view, has no payload and stays UNDO_TIME
        // milliseconds.
        undoSnackbar = undoHelper.withPayload(null).start(deleteItemPositions, findViewById(R.id.recycler_view_handbook_list), getContext().getString(R.string.snackbar_deleted), getContext().getString(R.string.snackbar_undo), UNDO_TIME);
    }

    @Override
    public void onActionCanceled(int action, List<Integer> positions) {
        // Undo puts the swiped rows back from the bin; the model and the dashboard are not
        // touched.
        adapter.restoreDeletedItems();
    }

    @Override
    public void onActionConfirmed(int action, int event) {
        // Each binned row is removed for good, then its handbook goes to the listener, the rows
        // are rebuilt and the dashboard gets the handbook's local id. The cast to
        // HandbookListAdaptionItem holds because swiping is only enabled in edit mode, where
        // refreshData builds that row type.
        for (AbstractFlexibleItem item : adapter.getDeletedItems()) {
            adapter.removeItem(adapter.getGlobalPositionOf(item));

            Handbook handbookToDelete = ((HandbookListAdaptionItem) item).getHandbook();
            String changedLocalId = handbookToDelete.getLocalId();
            onHandbookListAdaptionListener.onHandbookDelete(handbookToDelete);

            refreshData();
            notifyDeletionToDashboard(changedLocalId);
        }
    }

    /**
     * Dismissing the snackbar makes UndoHelper confirm the action, which runs onActionConfirmed;
     * without a shown snackbar nothing happens.
     */
    public void executeDeletion() {
        if(undoSnackbar == null || !undoSnackbar.isShown()) return;
        undoSnackbar.dismiss();
    }

    /* *********************************************************************************************
     * UPDATE DASHBOARD
     * ********************************************************************************************/

    private void notifyDeletionToDashboard(String localId) {
        // Same broadcast action as notifyChangeToDashboard plus the deleted handbook's local id;
        // LocalBroadcastManager delivers it only inside this app's process.
        Intent intent = new Intent(getContext().getString(R.string.broadcast_action_model_change));
        intent.putExtra(getContext().getString(R.string.intent_key_model_localid), localId);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    private void notifyChangeToDashboard() {
        // Carries no id, so receivers learn only that the model changed.
        Intent intent = new Intent(getContext().getString(R.string.broadcast_action_model_change));
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /* *********************************************************************************************
     * ONDRAGGEDITEMMOVED
     * ********************************************************************************************/

    @Override
    public void onDraggedItemMoved(int fromPosition, int toPosition) {
        // Get handbook groups positions
        HandbookGroupInfoHeader parentHeader = (HandbookGroupInfoHeader) adapter.getRealSectionHeader(fromPosition);
        int groupHeaderPosition = adapter.getGlobalPositionOf(parentHeader);
        // Example: with the group header at 4, a drag from 6 to 8 gives 1 and 3 in the group's
        // handbook list; the extra - 1 skips the header row itself.
        int selfFromPosition = fromPosition - groupHeaderPosition - 1;
        int selfToPosition = toPosition - groupHeaderPosition - 1;

        // Notify model
        onHandbookListAdaptionListener.onHandbookMove(parentHeader.getHandbookGroup().getHandbooks(), selfFromPosition, selfToPosition);

        // Notify adapter
        adapter.notifyItemChanged(fromPosition);
        // Both ends of the move are rebound so the rows redraw.
        adapter.notifyItemChanged(toPosition);

        // Update dashboard
        notifyChangeToDashboard();
    }

    /* *********************************************************************************************
     * ONITEMLONGCLICK
     * ********************************************************************************************/

    @Override
    public void onItemLongClick(int position) {
        itemMovementController.onItemLongClick(position);
    }

    /* *********************************************************************************************
     * UTILS
     * ********************************************************************************************/

    private int getTargetPosition(int fromPosition, int toPosition) {
        // Moving up points at the row above the drop position, moving down at the drop position
        // itself.
        return fromPosition > toPosition     ?
               toPosition - 1                :
               toPosition;
    }

}
