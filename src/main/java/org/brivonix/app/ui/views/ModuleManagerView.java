/*
 * Base view for a RecyclerView grid whose rows are the concatenated items of an ordered list of
 * areas supplied by subclasses through loadAreaData. Building is deferred: the first onLayout
 * installs the grid layout manager once the width is known, then reloadAreaData creates the
 * adapter, lets subclasses configure it in onAdapterReady, gives it to each area, and calls
 * onDataSetUpdated. Later loads only replace the data set. Drag and drop is tracked in a
 * ModuleMovement: shouldMoveItem records the origin, onItemMove records the target, and the idle
 * action state delivers the move to the target area. Scroll and click events go to optional
 * listeners.
 */
package org.brivonix.app.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager;
import eu.davidea.flexibleadapter.helpers.StickyHeaderHelper;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.List;

import org.brivonix.app.R;
import org.brivonix.app.ui.adapters.ModuleManagerAdapter;
import org.brivonix.app.ui.views.list_items.areas.ModuleManageArea;
import org.brivonix.app.ui.views.list_items.coordination.IndexPath;
import org.brivonix.app.ui.views.list_items.coordination.ModuleMovement;
import org.brivonix.app.ui.views.list_items.headers.RealHeader;
import org.brivonix.app.ui.views.list_items.items.AbstractModuleItem;
import org.brivonix.app.ui.views.list_items.items.PlaceHolderItem;

public abstract class ModuleManagerView<T extends ModuleManageArea> extends RelativeLayout
        implements FlexibleAdapter.OnItemClickListener, FlexibleAdapter.OnItemMoveListener,
        ModuleManagerAdapter.AdvancedOnItemClickListener, AbstractModuleItem.IsListViewModeEnabledDelegate{

    private static final String LOG_TAG = ModuleManagerView.class.getSimpleName();

    /**
     * Null until the first layout has run reloadAreaData; later calls only refresh its data.
     */
    protected ModuleManagerAdapter<IFlexible> adapter;
    /**
     * The position of an area in this list is the areaIndex stored in an IndexPath.
     */
    protected List<T> areas;

    private RecyclerView recyclerView;
    private SmoothScrollGridLayoutManager layoutManager;
    private OnVisibleItemChangeListener onVisibleItemChangeListener;
    private OnModuleClickListener onModuleClickListener;

    // state variables
    private ModuleMovement moduleMovement;
    /**
     * When set, the grid has a single column.
     */
    private boolean isListViewModeEnabled = false;
    /**
     * Only read when getDataSet runs, so a change applies from the next build or updateDataSet
     * onward.
     */
    private boolean isBottomPaddingEnabled = true;

    public interface OnVisibleItemChangeListener {
        void onVisibleItemChanged(IFlexible item);
    }

    public interface OnModuleClickListener {
        void onModuleClicked(AbstractModuleItem module, View view);
    }

    /**
     * Rebuilds rows from the areas in list order and appends a trailing placeholder. For example,
     * areas with 3 and 5 items plus padding give 9 rows.
     */
    protected List<IFlexible> getDataSet(){
        List<IFlexible> flexibles = new ArrayList<>();
        for (T area : areas) {
            flexibles.addAll(area.getDataset());
        }
        if(isBottomPaddingEnabled) {
            flexibles.add(new PlaceHolderItem());
        }
        return flexibles;
    }

    /**
     * Reads the rows the adapter currently holds, not a fresh build from the areas; the adapter
     * must exist before this is called.
     */
    protected List<IFlexible> getAllItems(){
        List<IFlexible> flexibles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            flexibles.add(adapter.getItem(i));
        }
        return flexibles;
    }

    public ModuleManagerView(Context context) {
        super(context);
        // Inflation must come before init, because init looks up module_list in the inflated
        // layout.
        inflate(getContext(), R.layout.view_module_manager, this);
        init();
    }

    public ModuleManagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.view_module_manager, this);
        init();
    }

    public ModuleManagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.view_module_manager, this);
        init();
    }

    private void init() {
        areas = new ArrayList<>();
        recyclerView = findViewById(R.id.module_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Both scroll callbacks report the first completely visible row to the listener.
                onVisibleViewsChanged();
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                onVisibleViewsChanged();
            }
        });
        // A null layout manager marks "not laid out yet"; onLayout and reloadAreaData both use it
        // as their gate.
        layoutManager = null;
    }

    private void onVisibleViewsChanged() {
        if(onVisibleItemChangeListener != null && layoutManager != null) {
            int firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition();
            onVisibleItemChangeListener.onVisibleItemChanged(adapter.getItem(firstVisible));
        }
    }

    /**
     * Stores the areas first, so that onLayout can build from them if the view has not been laid
     * out yet.
     */
    protected void loadAreaData(List<T> areaData) {
        this.areas = areaData;
        reloadAreaData(areaData);
    }

    private void reloadAreaData(List<T> areas) {
        // Before the first layout nothing is built; onLayout calls back with the stored areas.
        if(layoutManager == null) { return; }
        // In this branch the areas are not given the adapter; the subclasses shown pass
        // getAdapter() to the area constructors, and it is non-null by then.
        if(adapter != null) {
            updateDataSet();
            return;
        }
        List<IFlexible> flexibles = getDataSet();
        adapter = new ModuleManagerAdapter<>(flexibles, this);
        // Drag callbacks dereference this without a check; it is created together with the adapter
        // they act on.
        moduleMovement = new ModuleMovement();
        recyclerView.setAdapter(adapter);
        // Runs before the areas get the adapter and before onDataSetUpdated, so modes set here,
        // such as selection, are active when selections are applied.
        onAdapterReady(adapter);
        for (T area : areas) {
            area.setFlexibleAdapter(adapter);
        }
        onDataSetUpdated(flexibles);
    }

    /**
     * Hook called with each freshly built data set; it does nothing by default.
     */
    protected void onDataSetUpdated(List<IFlexible> dataSet){}

    /**
     * Default setup with long-press drag and sticky headers. ModuleSelectionView overrides this
     * without calling super, so neither is enabled there.
     */
    protected void onAdapterReady(FlexibleAdapter adapter){
        adapter.setLongPressDragEnabled(true)
                .setDisplayHeadersAtStartUp(true)
                .setStickyHeaders(true)
                .setStickyHeaderElevation(4)
                .expandItemsAtStartUp();
        StickyHeaderHelper stickyHeaderHelper = new StickyHeaderHelper(adapter,
                (newPosition, oldPosition) -> {}, null);
        stickyHeaderHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Requires an existing adapter. The false argument turns off animation of the swap, and the
     * visible-item listener is refreshed because the content under the viewport may have shifted.
     */
    public void updateDataSet() {
        List<IFlexible> newDataSet = getDataSet();
        adapter.updateDataSet(newDataSet, false);
        onDataSetUpdated(newDataSet);
        onVisibleViewsChanged();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only the first layout installs the manager; getWidth() is valid here, so the column
        // count can be computed. Later width changes do not recompute the columns.
        if(layoutManager != null) { return; }
        recyclerView.setLayoutManager(createGridLayoutManager());
        reloadAreaData(areas);
    }

    private GridLayoutManager createGridLayoutManager(){
        layoutManager = new SmoothScrollGridLayoutManager(getContext(), getColumnCount());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Headers span the whole row; every other item takes one column.
                return adapter.getItem(position) instanceof RealHeader? getColumnCount(): 1;
            }
        });
        return layoutManager;
    }

    private int getColumnCount(){
        // Integer division drops the remainder; for example, a width of 1080 px with 300 px tiles
        // gives 3 columns.
        return isListViewModeEnabled? 1: getWidth() / getResources().getDimensionPixelSize(R.dimen.module_square_border_width);
    }

    /**
     * Package-private accessor; it returns null before the first layout.
     */
    ModuleManagerAdapter<IFlexible> getAdapter() {
        return adapter;
    }

    @Override
    public void onActionStateChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // drop event
        if(actionState == ItemTouchHelper.ACTION_STATE_IDLE && moduleMovement.isMoving()){
            // Delivers the finished drop to the area of the recorded target, with indices relative
            // to that area's sections.
            areas.get(moduleMovement.getToIndexPath().areaIndex).onItemMoved(moduleMovement.getCurrentDraggedModule(),
                    moduleMovement.getFromIndexPath().relSectionIndex, moduleMovement.getFromIndexPath().relPositionIndex,
                    moduleMovement.getToIndexPath().relSectionIndex, moduleMovement.getToIndexPath().relPositionIndex);
        }
        // Runs on every action-state change, including the start of a drag, so each drag begins
        // with no origin recorded.
        moduleMovement.resetMovement();
    }

    @Override
    public boolean shouldMoveItem(int fromPosition, int toPosition) {
        // drag event
        if(moduleMovement.getFromIndexPath() == null) {
            // Only the first call of a drag records the origin and the dragged module. Later calls
            // keep them, because adapter positions shift as the item moves.
            moduleMovement.setFromIndexPath(getIndexPath(fromPosition));
            moduleMovement.setCurrentDraggedModule(((AbstractModuleItem) adapter.getItem(fromPosition)).getModule());
        }
        IndexPath toIndexPath = getIndexPath(getTargetPosition(fromPosition, toPosition));
        // we can not shift an item into another area currently
        boolean sameAreas = moduleMovement.getFromIndexPath().areaIndex == toIndexPath.areaIndex;
        // Moves across areas are refused; inside one area, that area decides using the relative
        // section and position indices.
        return sameAreas && areas.get(toIndexPath.areaIndex).shouldMoveItem(moduleMovement.getCurrentDraggedModule(),
                moduleMovement.getFromIndexPath().relSectionIndex, moduleMovement.getFromIndexPath().relPositionIndex,
                toIndexPath.relSectionIndex, toIndexPath.relPositionIndex);
    }

    /**
     * Overwritten on each step of the drag, so the last recorded target is the one used on drop.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // drag event
        moduleMovement.setToIndexPath(getIndexPath(toPosition));
    }

    /**
     * Shifts upward moves back by one and clamps at zero: 5→3 gives 2, 3→5 gives 5, and 1→0 gives
     * 0. Only shouldMoveItem uses this adjustment; onItemMove records the raw target.
     */
    protected int getTargetPosition(int fromPosition, int toPosition) {
        int offset = 0;
        if(fromPosition > toPosition) { offset = -1; }
        return Math.max(0, toPosition + offset);
    }

    /**
     * Maps a global position to an area, a section within that area, and a position within that
     * section. Each area owns getHeaderCount() sections, and preceding areas' counts are skipped
     * through offset. Traced with areas of 2 and 3 headers and section index 4: the first area is
     * skipped (4 > 2), so offset becomes 2; the second matches (4 ≤ 5), giving areaIndex 1 and
     * relSection 4-2-1 = 1. The position is counted from the header found for the previous row; a
     * header at 10 and an item at 13 give 2. The result is null if no area matches.
     */
    private IndexPath getIndexPath(int itemPosition) {
        IndexPath indexPath = new IndexPath();
        int sectionIndex = adapter.getRealSectionIndex(itemPosition);
        int offset = 0;
        for (T area : areas) {
            if (sectionIndex > area.getHeaderCount() + offset) {
                offset += area.getHeaderCount();
                continue;
            }
            indexPath.areaIndex = areas.indexOf(area);
            indexPath.relSectionIndex = Math.max(0, sectionIndex - offset - 1);
            indexPath.relPositionIndex = itemPosition -
                    adapter.getGlobalPositionOf((IFlexible) adapter.getRealSectionHeader(itemPosition-1)) -1;
            return indexPath;
        }
        return null;
    }

    @Override
    public boolean isListViewModeEnabled() {
        return isListViewModeEnabled;
    }

    public void setOnVisibleItemChangeListener(OnVisibleItemChangeListener onVisibleItemChangeListener) {
        this.onVisibleItemChangeListener = onVisibleItemChangeListener;
    }

    /**
     * Updates the span count at once if the grid exists; otherwise onLayout uses the stored flag
     * when it creates the grid.
     */
    public void setListViewModeEnabled(boolean listViewModeEnabled) {
        this.isListViewModeEnabled = listViewModeEnabled;
        if(layoutManager != null) {
            layoutManager.setSpanCount(getColumnCount());
        }
        requestLayout();
    }

    public void setOnModuleClickListener(OnModuleClickListener onModuleClickListener) {
        this.onModuleClickListener = onModuleClickListener;
    }

    /**
     * Forwards the library signature to the advanced one, so subclasses only need to override that
     * one.
     */
    @Override
    public boolean onItemClick(View view, int position){
        return onItemClick(position, view);
    }

    @Override
    public boolean onItemClick(int position, View view) {
        // Without a listener, and for non-module rows such as headers or the placeholder, the
        // click is reported as not consumed.
        if(onModuleClickListener == null) { return false; }
        IFlexible item = adapter.getItem(position);
        if (item instanceof AbstractModuleItem) {
            onModuleClickListener.onModuleClicked((AbstractModuleItem) item, view);
            return true;
        }
        return false;
    }

    public boolean isBottomPaddingEnabled() {
        return isBottomPaddingEnabled;
    }

    /**
     * Takes effect at the next data-set build, not immediately.
     */
    public void setBottomPaddingEnabled(boolean bottomPaddingEnabled) {
        isBottomPaddingEnabled = bottomPaddingEnabled;
    }
}
