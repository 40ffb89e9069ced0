/*
 * Shows handbook groups as slim headers followed by their handbooks and lets at most one handbook
 * be picked. loadHandbookGroups stores the groups and the handbook to start with, rebuilds the
 * rows and preselects that handbook. Each click then moves the selection, and getSelectedHandbook
 * reads it back. Selection is kept in the HandbookSelectionItem objects themselves, and each
 * rebuild creates new items before preselection runs.
 */
package org.brivonix.app.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.SelectableAdapter;
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.List;

import org.brivonix.app.R;
import org.brivonix.app.logic.models.Handbook;
import org.brivonix.app.logic.models.HandbookGroup;
import org.brivonix.app.ui.views.list_items.headers.HandbookGroupInfoHeader;
import org.brivonix.app.ui.views.list_items.headers.SlimHandbookGroupInfoHeader;
import org.brivonix.app.ui.views.list_items.items.HandbookSelectionItem;
import org.brivonix.app.ui.views.list_items.items.SelectionItem;

public class HandbookSelectionView extends RelativeLayout implements FlexibleAdapter.OnItemClickListener {

    private FlexibleAdapter<IFlexible>  adapter;
    private List<HandbookGroup>         handbookGroups;


    /**
     * Must be non-null whenever a SelectionItem row exists, since preselectHandbook calls equals
     * on it.
     */
    private Handbook preSelectedHandbook;

    /**
     * Passed to the adapter's setMode; select still clears every other row itself.
     */
    private int SELECTION_MODE = SelectableAdapter.Mode.SINGLE;

    /* *********************************************************************************************
     * CONSTRUCTOR
     * ********************************************************************************************/

    public HandbookSelectionView(Context context) {
        super(context);
        inflate(getContext(), R.layout.view_handbook_selection, this);
        init();
    }

    public HandbookSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.view_handbook_selection, this);
        init();
    }

    public void loadHandbookGroups(List<HandbookGroup> handbookGroups, Handbook preSelectedHandbook) {
        this.handbookGroups = handbookGroups;
        this.preSelectedHandbook = preSelectedHandbook;
        refresh();
    }

    private void init() {
        // Built before any groups are loaded, so the adapter starts with an empty list.
        adapter = new FlexibleAdapter<>(getDataSet(), this);

        // Inflate Recycler View
        RecyclerView recyclerView = findViewById(R.id.option_list);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);

        // Set the proper LayoutManager
        RecyclerView.LayoutManager layoutManager = createLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new FlexibleItemDecoration(recyclerView.getContext()));

        adapter.expandItemsAtStartUp()
                .setMode(SELECTION_MODE);
    }

    protected List<IFlexible> getDataSet() {
        List<IFlexible> dataSet = new ArrayList<>();

        if (handbookGroups != null && !handbookGroups.isEmpty()) {
            for (HandbookGroup handbookGroup : handbookGroups) {
                // Handbooks are added as flat rows right after their header, not as its sub items.
                HandbookGroupInfoHeader groupHeader = new SlimHandbookGroupInfoHeader(handbookGroup);
                groupHeader.setTopPaddingEnabled(true);
                dataSet.add(groupHeader);
                for (Handbook handbook : handbookGroup.getHandbooks()) {
                    HandbookSelectionItem moduleItem = new HandbookSelectionItem(handbook);
                    dataSet.add(moduleItem);
                }
            }
        }
        return dataSet;
    }

    /**
     * Returns the LayoutManager for the handbook list.
     *
     * @return the LayoutManager for the Adapter behaviour
     */
    private RecyclerView.LayoutManager createLayoutManager() {
        return new SmoothScrollLinearLayoutManager(getContext());
    }

    /* *********************************************************************************************
     * REFRESH
     * ********************************************************************************************/

    private void refresh() {
        adapter.updateDataSet(getDataSet());
        preselectHandbook();
    }

    private void preselectHandbook() {
        // Stops at the first row whose content equals the preselected handbook; with no match,
        // nothing is selected.
        for(int i = 0; i < adapter.getItemCount(); i++) {
            IFlexible item = adapter.getItem(i);
            if(!(item instanceof SelectionItem)) continue;

            SelectionItem selectionItem = (SelectionItem) item;
            if(preSelectedHandbook.equals(selectionItem.getContentObject())) {
                select(i);
                break;
            }
        }
    }

    /* *********************************************************************************************
     * SELECTION
     * ********************************************************************************************/

    @Override
    public boolean onItemClick(View view, int position) {
        // Every click is reported as handled, even on headers that select leaves alone.
        select(position);
        return true;
    }

    private void select(int position) {
        IFlexible flexibleItem = adapter.getItem(position);
        // Rows other than HandbookSelectionItem, such as headers, leave the selection unchanged.
        if(!(flexibleItem instanceof HandbookSelectionItem)) return;
        HandbookSelectionItem handbookItem = (HandbookSelectionItem) flexibleItem;

        // Every handbook row is cleared and rebound first, then only the clicked one is set, which
        // keeps at most one row selected.
        deselectAll();
        handbookItem.setSelected(true);
        adapter.notifyItemChanged(position);

    }

    private void deselectAll() {
        for(int i = 0; i < adapter.getItemCount(); i++) {
            IFlexible flexibleItem = adapter.getItem(i);
            if(!(flexibleItem instanceof HandbookSelectionItem)) continue;
            HandbookSelectionItem handbookItem = (HandbookSelectionItem) flexibleItem;
            handbookItem.setSelected(false);
            adapter.notifyItemChanged(i);
        }
    }

    public Handbook getSelectedHandbook() {
        // Returns the content of the first selected handbook row in list order.
        for(int i = 0; i < adapter.getItemCount(); i++) {
            IFlexible flexibleItem = adapter.getItem(i);
            if(!(flexibleItem instanceof HandbookSelectionItem)) continue;
            HandbookSelectionItem handbookItem = (HandbookSelectionItem) flexibleItem;
            if(handbookItem.isSelected(null)) return handbookItem.getContentObject();
        }
        // Thrown when no row is selected, for example when nothing was preselected and the user
        // has not clicked a handbook.
        throw new RuntimeException("No handbook selected for the module creation");
    }

}
