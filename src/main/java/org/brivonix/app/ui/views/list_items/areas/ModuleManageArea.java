package org.brivonix.app.ui.views.list_items.areas;

import android.util.Log;

import com.annimon.stream.Stream;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.brivonix.app.logic.models.Module;
import org.brivonix.app.logic.models.Term;
import org.brivonix.app.ui.views.list_items.headers.ExpandableTermItem;
import org.brivonix.app.ui.views.list_items.headers.RealHeader;
import org.brivonix.app.ui.views.list_items.items.AbstractModuleItem;
import org.brivonix.app.ui.views.list_items.items.InvisibleTermItem;
import org.brivonix.app.ui.views.list_items.items.ModuleItem;

/**
 * Base class for one list section. getDataset rebuilds its headers and module items, and drag
 * positions are turned into term indices here.
 */
public abstract class ModuleManageArea implements AbstractModuleItem.IsListViewModeEnabledDelegate {

    private static final String LOG_TAG = "ModuleManageArea";
    /**
     * The list view adapter that this module group is associated with
     */
    private FlexibleAdapter<IFlexible> flexibleAdapter;
    /**
     * Map where key is the id of a term and value is the term header item
     */
    private HashMap<String, ExpandableTermItem> termHeaders = new HashMap<>();

    private ArrayList<RealHeader> areaHeaders = new ArrayList<>();
    /**
     * Section and term headers in dataset order. shouldMoveItem indexes this list with flat
     * positions.
     */
    private ArrayList<RealHeader> allHeaders = new ArrayList<>();
    private ArrayList<AbstractModuleItem> moduleItems = new ArrayList<>();
    private List<IFlexible> dataset = new ArrayList<>();
    private AbstractModuleItem.IsListViewModeEnabledDelegate delegate;

    public ModuleManageArea(FlexibleAdapter<IFlexible> flexibleAdapter, AbstractModuleItem.IsListViewModeEnabledDelegate delegate) {
        this.flexibleAdapter = flexibleAdapter;
        this.delegate = delegate;
    }

    public void setFlexibleAdapter(FlexibleAdapter<IFlexible> flexibleAdapter) {
        this.flexibleAdapter = flexibleAdapter;
    }

    void addTermHeader(ExpandableTermItem termItem) {
        // Keyed by the term's local id. A second header for the same term replaces the map entry
        // but stays in both lists.
        termHeaders.put(termItem.getModelObject().getLocalId(), termItem);
        // Both lists are prepended, so headers added later appear above earlier ones.
        allHeaders.add(0, termItem);
        dataset.add(0, termItem);
    }

    void addSectionHeader(RealHeader header) {
        areaHeaders.add(0, header);
        allHeaders.add(0, header);
        // The header must also be an IFlexible.
        dataset.add(0, (IFlexible) header);
    }

    /**
     * Queries the right Term header group via term and adds the module to the term groups
     *
     * @param term
     * @param moduleItem
     */
    void addItem(Term term, AbstractModuleItem moduleItem) {
        // The term needs a header from addTermHeader first; otherwise getTermHeader returns null.
        getTermHeader(term).addSubItem(moduleItem);
        // Module items are sub-items of term headers and are not added to the dataset list
        // directly.
        moduleItems.add(moduleItem);
    }

    /**
     * Adds a new module item laid out under the header of the specified term.
     *
     * @param term   term with modules
     * @param module modules items to display in the list view
     */
    private void addModuleItem(Term term, Module module) {
        ExpandableTermItem termItem = getTermHeader(term);
        ModuleItem item = new ModuleItem(getMainHeader(), termItem, module, this);
        termItem.addSubItem(item);
        moduleItems.add(item);
    }


    /**
     * Gets the first section header for this group.
     *
     * @return main section header
     */
    protected IHeader getMainHeader() {
        // Returns null for areas that add no section header.
        if (areaHeaders.isEmpty()) {
            Log.e(LOG_TAG, "No area header found to getMainHeader()");
            return null;
        }
        // Throws if no section header is an IHeader.
        return (IHeader) Stream.of(areaHeaders).filter(x -> x instanceof IHeader).findFirst().get();
    }

    ExpandableTermItem getTermHeader(Term term) {
        return termHeaders.get(term.getLocalId());
    }

    public ArrayList<ExpandableTermItem> getAllTermHeaders() {
        // HashMap values come in no fixed order, not in dataset order.
        return new ArrayList<>(termHeaders.values());
    }

    /**
     * Adds a new module item laid out under the header of the specified term.
     *
     * @param term   term with modules
     * @param module module item to display in the list view
     */
    void addModule(Term term, Module module) {
        addModuleItem(term, module);
    }

    /**
     * Load the arrays for this group.
     */
    protected abstract void loadData();

    /**
     * Returns the correctly setup data set for this model group.
     *
     * @return the data set of this area
     */
    public List<IFlexible> getDataset() {
        // All lists are replaced before loadData, so each call builds a new dataset instead of
        // appending to the last one.
        allHeaders = new ArrayList<>();
        termHeaders = new HashMap<>();
        areaHeaders = new ArrayList<>();
        moduleItems = new ArrayList<>();
        dataset = new ArrayList<>();
        loadData();
        return dataset;
    }

    @Override
    public boolean isListViewModeEnabled() {
        return delegate.isListViewModeEnabled();
    }

    protected abstract boolean shouldMoveModule(Module module, int fromFlatIndex, int fromTermIndex, int toFlatIndex, int toTermIndex);

    protected abstract void onMoveModule(Module item, int fromFlatIndex, int fromTermIndex, int toFlatIndex, int toTermIndex);

    public int getHeaderCount() {
        return termHeaders.size() + areaHeaders.size();
    }

    private int termFor(int index) {
        // Converts a flat position to a term index by removing the section headers, with a floor
        // of 0. With 2 section headers, 5 gives 3 and 1 gives 0.
        return Math.max(0, index - areaHeaders.size());
    }

    /** Unified item movement handler with header support.
     *
     * Should move the module item from 'modules[moduleFromIndex][fromIndex]' to 'modules[moduleToIndex][toIndex]'.
     * To exchange (swap) it's important to decide if moving the module up or down.
     * The parameters account for the flexible adapters headers, where index == flatIndex - areaHeaders.size(). To get the global
     * position in the flexibleAdapter use 'getGlobalPositionOf()' method.
     *
     * Careful: This method can be called to move a Module which is not part of this model manager area.
     *
     * @param moModuleElement
     * @param fromFlatIndex
     * @param fromTermIndex
     * @param toFlatIndex
     * @param toTermIndex
     * @return true if the specified module item can be successfully moved to the specified position.
     * False otherwise (if the user tries to move an Item to an invalid position).
     */
    public boolean shouldMoveItem(Module moModuleElement, int fromFlatIndex, int fromTermIndex, int toFlatIndex, int toTermIndex) {
        // toFlatIndex must be a position in allHeaders; otherwise this throws.
        RealHeader toHeader = allHeaders.get(toFlatIndex);
        // Only visible term headers accept drops.
        if (!(toHeader instanceof ExpandableTermItem) || toHeader instanceof InvisibleTermItem) {
            return false;
        }
        return shouldMoveModule(moModuleElement, termFor(fromFlatIndex), fromTermIndex, termFor(toFlatIndex), toTermIndex);
    }

    /**
     * Finishes the moving of particular module by executing some side effects and setting the right position in the DB.
     *
     * Should move the module item from 'modules[moduleFromIndex][fromIndex]' to 'modules[moduleToIndex][toIndex]'.
     * To exchange (swap) it's important to decide if moving the module up or down.
     * The parameters account for the flexible adapters headers, where index == flatIndex - areaHeaders.size(). To get the global
     * position in the flexibleAdapter use 'getGlobalPositionOf()' method.
     *
     * @param item Moved module element
     * @param fromFlatIndex  Index of the header element in the recycler view item before dragging started
     * @param fromTermIndex  The index of the dragged module in the term item's sub items before dragging started
     * @param toFlatIndex    Index of the header element in the recycler view item after dragging ended
     * @param toTermIndex    The index of the target term item's sub item place where the drag ended
     */
    public void onItemMoved(Module item,int fromFlatIndex, int fromTermIndex, int toFlatIndex, int toTermIndex) {
        // refresh all headers
        for (int i = 0; i < allHeaders.size(); i++) {
            // Every header is redrawn with a payload before the move is stored.
            flexibleAdapter.notifyItemChanged(flexibleAdapter.getGlobalPositionOf((IFlexible) allHeaders.get(i)), true);
        }

        // Positions go to the subclass as term indices.
        onMoveModule(item, termFor(fromFlatIndex), fromTermIndex, termFor(toFlatIndex), toTermIndex);
    }

    public List<AbstractModuleItem> getModuleItems() {
        return moduleItems;
    }

}
