/*
 * Shows stored master proposals as a list whose rows can be dragged to reorder and swiped right to
 * delete, and passes taps on a row to the host activity. Each onStart opens a
 * MasterProposalService, reads all proposals into masterProposals, and wraps each one in an item
 * that reports favourite toggles back to this fragment. It then asks the service to download new
 * proposals; on success, while the service is still open, it reloads and replaces the adapter
 * data. onStop closes and clears the service. Attaching fails unless the host implements
 * OnMasterProposalClickListener.
 */
package org.brivonix.app.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.List;

import org.brivonix.app.R;
import org.brivonix.app.logic.datalayers.business_logic_layer.MasterProposalService;
import org.brivonix.app.logic.datalayers.network_layer.analytics.TrackedViewType;
import org.brivonix.app.logic.models.MasterProposal;
import org.brivonix.app.ui.adapters.AdvancedFlexibleAdapter;
import org.brivonix.app.ui.interfaces.OnFavouriteStatusChangeListener;
import org.brivonix.app.ui.views.list_items.items.MasterProposalItem;

public class MasterProposalListFragment extends BaseFragment
        implements FlexibleAdapter.OnItemClickListener,
                   AdvancedFlexibleAdapter.OnItemFullyMoveListener,
                   OnFavouriteStatusChangeListener,
                   FlexibleAdapter.OnItemSwipeListener {
    
    private static String LOG_TAG = MasterProposalListFragment.class.getSimpleName();

    /**
     * Set in onAttach from the host context; onItemClick calls it with no null check.
     */
    private OnMasterProposalClickListener onMasterProposalClickListener;

    private RecyclerView recyclerView;
    private AdvancedFlexibleAdapter<MasterProposalItem> adapter;
    private MasterProposalService masterProposalService;
    /**
     * Snapshot of what the service holds; getDataset maps it and onItemFullyMove hands it to the
     * service, so it has to be loaded before either of them runs.
     */
    private List<MasterProposal> masterProposals;

    public MasterProposalListFragment() {}

    public static MasterProposalListFragment newInstance() {
        return new MasterProposalListFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_master_proposal_list, container, false);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        masterProposalService = new MasterProposalService(getActivity());
        // Must come before the adapter is built, because getDataset streams masterProposals.
        loadMasterProposals();
        adapter = new AdvancedFlexibleAdapter<>(getDataset(), this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(getActivity()));
        adapter.setSwipeEnabled(true);
        adapter.setHandleDragEnabled(true);
        // Only rightward swipes lead to onItemSwipe.
        adapter.getItemTouchHelperCallback().setSwipeFlags(ItemTouchHelper.RIGHT);

        masterProposalService.downloadNewMasterProposals(errorType -> {
            // The download can finish after onStop has closed and nulled the service; nothing is
            // reloaded in that case, nor after any error.
            if (errorType != null || masterProposalService == null) {
                return;
            }

            loadMasterProposals();

            refresh();
        });
    }

    /**
     * Builds new items on every call, so each refresh registers this fragment again as the
     * favourite listener of the new items.
     */
    private List<MasterProposalItem> getDataset() {
        List<MasterProposalItem> items = Stream.of(masterProposals).map(MasterProposalItem::new).collect(Collectors.toList());
        Stream.of(items).forEach(item -> item.setOnFavouriteStatusChangeListener(this));
        return items;
    }

    private void loadMasterProposals() {
        masterProposals = masterProposalService.getAll();
    }

    @Override
    public void onStop() {
        super.onStop();

        if (masterProposalService != null) {
            masterProposalService.close();
            masterProposalService = null;
        }
    }

    @Override
    public boolean onItemClick(View view, int position) {
        MasterProposalItem item = adapter.getItem(position);
        // Returning true tells the adapter the click was handled.
        onMasterProposalClickListener.onMasterProposalClicked(item.getMasterProposal());
        return true;
    }


    @Override
    public void onActionStateChanged(RecyclerView.ViewHolder viewHolder, int actionState) {

    }

    @Override
    public void onItemFullyMove(int fromPosition, int toPosition) {
        // Runs once a drag has ended and passes the current list with both positions; keeping the
        // new order is left to the service.
        masterProposalService.moveMasterProposalInList(masterProposals, fromPosition, toPosition);
    }

    @Override
    public void onFavouriteStatusChanged(MasterProposal masterProposal, boolean isFavourite) {
        // The error callback is empty, so a failed update has no effect on the screen.
        masterProposalService.updateFavouriteState(masterProposal, isFavourite, errorType -> {});
    }

    private void refresh() {
        // Rebuilds every item from masterProposals, so callers must reload that list first or the
        // old data is shown again.
        adapter.updateDataSet(getDataset(), false);
    }

    @Override
    public TrackedViewType getViewType() {
        return TrackedViewType.DETAIL;
    }

    @Override
    public void onItemSwipe(int position, int direction) {
        MasterProposalItem item = adapter.getItem(position);
        // The proposal is deleted in storage and the list is reloaded from the service, not edited
        // locally, so the rows match the stored data.
        masterProposalService.delete(item.getMasterProposal());
        loadMasterProposals();
        refresh();
    }

    public interface OnMasterProposalClickListener {
        void onMasterProposalClicked(MasterProposal masterProposal);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must receive proposal clicks; any other context fails at once.
        if (!(context instanceof OnMasterProposalClickListener)) {
            throw new RuntimeException("Activity must implement OnMasterProposalClickListener");
        }

        onMasterProposalClickListener = (OnMasterProposalClickListener) context;
    }
}
