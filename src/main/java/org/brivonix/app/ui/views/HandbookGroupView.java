/*
 * Shows handbook groups as a scrolling list of areas from ModuleManagerView, one HandbookGroupArea
 * per group, and tracks which group and term are on screen. loadHandbookGroups stores the groups,
 * builds the areas and hands them to loadAreaData. getDataSet then either adjusts the superclass
 * rows or, when no handbook is shown, swaps in placeholder rows. The view is its own visible-item
 * listener, so scrolling drives onVisibleItemChanged, which updates the visible group and term and
 * reports changes to the OnVisibleTermChangeListener. setOnVisibleTermChangeListener must be
 * called before loadHandbookGroups or any scroll, because both call the listener without a null
 * check.
 */
package org.brivonix.app.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import eu.davidea.flexibleadapter.items.AbstractExpandableItem;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.List;

import org.brivonix.app.logic.datalayers.business_logic_layer.TermService;
import org.brivonix.app.logic.managers.AppSettingsManager;
import org.brivonix.app.logic.models.Handbook;
import org.brivonix.app.logic.models.HandbookGroup;
import org.brivonix.app.logic.models.Term;
import org.brivonix.app.ui.views.list_items.areas.HandbookGroupArea;
import org.brivonix.app.ui.views.list_items.headers.ExpandableTermItem;
import org.brivonix.app.ui.views.list_items.headers.HandbookGroupInfoHeader;
import org.brivonix.app.ui.views.list_items.headers.HandbookGroupTitleHeader;
import org.brivonix.app.ui.views.list_items.items.AbstractModuleItem;
import org.brivonix.app.ui.views.list_items.items.MasterModuleItem;
import org.brivonix.app.ui.views.list_items.items.interfaces.HandbookGroupReferenceContainer;
import org.brivonix.app.ui.views.list_items.items.interfaces.TermReferenceContainer;

public class HandbookGroupView extends ModuleManagerView<HandbookGroupArea> implements ModuleManagerView.OnVisibleItemChangeListener {

    /**
     * Set by loadHandbookGroups and reset to an empty list by clearAllData; read by
     * getVisibleHandbooks and getVisibleHandbookGroup.
     */
    private List<HandbookGroup> handbookGroups;

    private OnVisibleTermChangeListener onVisibleTermChangeListener;
    /**
     * Last group chosen by loadHandbookGroups or onVisibleItemChanged; getVisibleHandbookGroup may
     * return a later group instead when this one is hidden.
     */
    private HandbookGroup           visibleHandbookGroup;
    private Term                    visibleTerm;
    /**
     * Module of the last module row clicked; markClickedModule marks its row each time the data
     * set is built, and it stays set across reloads.
     */
    private org.brivonix.app.logic.models.Module lastClickedModule;

    /**
     * Kept here so areas created by a later loadHandbookGroups start with the count last given to
     * setNewProposalCount.
     */
    private int unreadMasterProposalCount = 0;

    /**
     * Called with the group from getVisibleHandbookGroup and the current term, either of which may
     * be null.
     */
    public interface OnVisibleTermChangeListener {
        void onVisibleTermChange (HandbookGroup handbookGroup, Term term);
    }

    /* *********************************************************************************************
     * CONSTRUCTOR
     * ********************************************************************************************/

    public HandbookGroupView(Context context) {
        super(context);
        // The view listens to its own visible-item changes, so scrolling keeps
        // visibleHandbookGroup and visibleTerm current.
        setOnVisibleItemChangeListener(this);
    }

    public HandbookGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnVisibleItemChangeListener(this);
    }

    public HandbookGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnVisibleItemChangeListener(this);
    }

    /* *********************************************************************************************
     * LOAD DATA
     * ********************************************************************************************/

    public void loadHandbookGroups(List<HandbookGroup> handbookGroups, TermService termService) {
        this.handbookGroups = handbookGroups;
        // The first group and its first term start as visible, and the listener is told. Either
        // one is null when the list, or that group's terms, is empty.
        this.visibleHandbookGroup = handbookGroups.isEmpty() ? null : handbookGroups.get(0);
        this.visibleTerm = visibleHandbookGroup == null || visibleHandbookGroup.getTerms().isEmpty() ? null : visibleHandbookGroup.getTerms().get(0);
        onVisibleTermChangeListener.onVisibleTermChange(getVisibleHandbookGroup(), getVisibleTerm());

        // Read once per load, so every area of this load gets the same flag.
        boolean isMasterModuleVisible = AppSettingsManager.isMasterModuleActivated(getContext());

        List<HandbookGroupArea> areas = Stream.of(handbookGroups)
                .map(handbookGroup -> {
                    // Each area gets the shared adapter, the term service, its group and this
                    // view; the stored proposal count and the master module flag are applied
                    // before loadAreaData receives it.
                    HandbookGroupArea area = new HandbookGroupArea(getAdapter(), termService, handbookGroup, this);
                    area.setUnreadMasterProposalCount(unreadMasterProposalCount);
                    area.setMasterModuleVisible(isMasterModuleVisible);
                    return area;
                })
                .collect(Collectors.toList());

        loadAreaData(areas);
    }

    /**
     * Looks one level down only: direct sub items of expandable rows are checked, and every module
     * row whose module equals lastClickedModule is marked. It only sets the flag and never clears
     * it, and it does nothing before the first module click.
     */
    private void markClickedModule(List<IFlexible> dataSet) {
        if (lastClickedModule == null) return;

        for (IFlexible item : dataSet) {
            if (!(item instanceof AbstractExpandableItem)) continue;

            AbstractExpandableItem expandableItem = (AbstractExpandableItem) item;
            List<?> subItems = expandableItem.getSubItems();
            if (subItems == null) continue;

            for (Object subItem : subItems) {
                if (!(subItem instanceof AbstractModuleItem)) continue;

                AbstractModuleItem moduleItem = (AbstractModuleItem) subItem;
                if (moduleItem.getModule() == null) continue;

                if(moduleItem.getModule().equals(this.lastClickedModule)) {
                    moduleItem.setMarked(true);
                }
            }
        }
    }

    @Override
    protected List<IFlexible> getDataSet() {
        // When every handbook of every group is hidden, or there are none, placeholder rows
        // replace the real ones, so the list shows placeholders rather than nothing.
        if (getVisibleHandbooks().isEmpty()) {
            return getDefaultDataSet();
        } else {
            List<IFlexible> dataSet = super.getDataSet();
            // The first row loses its top padding, as the placeholder header does, and the last
            // clicked module is marked again on the freshly built rows.
            disableFirstHeaderPadding(dataSet);
            markClickedModule(dataSet);
            return dataSet;
        }
    }

    /**
     * Only a HandbookGroupInfoHeader in the first slot is changed; an empty list or another kind
     * of first row is left alone.
     */
    private void disableFirstHeaderPadding(List<IFlexible> listItems) {
        if (listItems.isEmpty()) return;
        if(!(listItems.get(0) instanceof HandbookGroupInfoHeader)) return;
        HandbookGroupInfoHeader firstHeader = (HandbookGroupInfoHeader) listItems.get(0);
        firstHeader.setTopPaddingEnabled(false);
    }

    /**
     * Flattens all groups into one handbook list and keeps the ones not hidden; for example groups
     * holding [a, b(hidden)] and [c(hidden)] give [a].
     */
    private List<Handbook> getVisibleHandbooks() {
        return Stream.of(handbookGroups)
                .map(HandbookGroup::getHandbooks)
                .flatMap(Stream::of)
                .filter(handbook -> !handbook.isHidden())
                .collect(Collectors.toList());
    }

    /* *********************************************************************************************
     * PLACEHOLDER
     * ********************************************************************************************/

    private List<IFlexible> getDefaultDataSet() {
        // Placeholder rows carry no model: a group header without top padding, a title header and
        // one term row, each built with null.
        List<IFlexible> data = new ArrayList<>();

        HandbookGroupInfoHeader groupHeader = new HandbookGroupInfoHeader(null);
        groupHeader.setTopPaddingEnabled(false);
        data.add(groupHeader);
        data.add(new HandbookGroupTitleHeader(null));

        data.add(new ExpandableTermItem(null));

        return data;
    }

    /* *********************************************************************************************
     * ITEM INTERFACE
     * ********************************************************************************************/

    @Override
    public boolean onItemClick(int position, View view) {
        // A click the superclass rejects is reported as unhandled and leaves lastClickedModule
        // unchanged.
        if(!super.onItemClick(position, view)) return false;

        IFlexible item = getAdapter().getItem(position);
        // Clicks on headers or other non-module rows return false and keep the previous module.
        if(!(item instanceof AbstractModuleItem)) return false;

        this.lastClickedModule = ((AbstractModuleItem) item).getModule();
        return true;
    }

    /* *********************************************************************************************
     * DASHBOARD CALLBACKS
     * ********************************************************************************************/

    public void setNewProposalCount(int count) {
        // The count is stored first, so areas built by a later loadHandbookGroups also get it.
        this.unreadMasterProposalCount = count;
        // Loops over the superclass areas list; after clearAllData it is empty and only the count
        // is stored.
        for(HandbookGroupArea area : areas) {

            area.setUnreadMasterProposalCount(unreadMasterProposalCount);
            for(MasterModuleItem module : area.getMasterModuleItems()) {
                // Each master module row is rebound at its global adapter position so the new
                // count is drawn.
                getAdapter().notifyItemChanged(getAdapter().getGlobalPositionOf(module));
            }
        }
    }

    /**
     * Rebinds every term header of every area so it redraws; the method itself changes no data.
     */
    public void updateGlobalModuleGrade() {
        for(HandbookGroupArea area : areas) {
            List<ExpandableTermItem> termItems = area.getAllTermHeaders();
            for (ExpandableTermItem termItem : termItems) {
                getAdapter().notifyItemChanged(getAdapter().getGlobalPositionOf(termItem));
            }
        }
    }

    /* *********************************************************************************************
     * MOVE MODULES
     *
     * Trying to disable [at the level of this view] moving modules behind the master module.
     * ********************************************************************************************/

    @Override
    public boolean shouldMoveItem(int fromPosition, int toPosition) {
        // When the row at the target position is a master module item, the move is refused before
        // the superclass checks run.
        if(isDraggingBehindMasterModule(getTargetPosition(fromPosition, toPosition))) return false;
        return super.shouldMoveItem(fromPosition, toPosition);
    }

    private boolean isDraggingBehindMasterModule(int targetPosition) {
        return getAdapter().getItem(targetPosition) instanceof MasterModuleItem;
    }

    /* *********************************************************************************************
     * VISIBLE STATE
     * ********************************************************************************************/

    public HandbookGroup getVisibleHandbookGroup() {
        if(handbookGroups == null || handbookGroups.isEmpty()) return null;
        if(visibleHandbookGroup == null) return handbookGroups.get(0);

        // Find the first not hidden handbook group, starting at the visible one
        int visibleGroupIndex = handbookGroups.indexOf(visibleHandbookGroup);
        if(visibleGroupIndex == -1) return handbookGroups.get(0);
        // Example: for groups [A, B(hidden), C] with B visible, C is returned; for [A, B(hidden)]
        // with B visible, the loop finds nothing and B itself is returned.
        for(int i = visibleGroupIndex; i < handbookGroups.size(); i++) {
            HandbookGroup handbookGroup = handbookGroups.get(i);
            if(!handbookGroup.isHidden()) return handbookGroup;
        }
        return visibleHandbookGroup;
    }

    public Term getVisibleTerm() {
        // Unlike getVisibleHandbookGroup, this returns the stored term as it is, null included.
        return visibleTerm;
    }

    @Override
    public void onVisibleItemChanged(IFlexible item) {
        // Update visibleHandbookGroup and visibleTerm

        if(item instanceof HandbookGroupReferenceContainer) {
            HandbookGroup newVisibleHandbookGroup = ((HandbookGroupReferenceContainer) item).getHandbookGroup();
            // The listener fires only when the group changes, but the term is reset to the group's
            // first term every time, or to null when the group has no terms.
            boolean shouldUpdate = visibleHandbookGroup == null || !visibleHandbookGroup.equals(newVisibleHandbookGroup);
            Term newVisibleTerm = newVisibleHandbookGroup == null || newVisibleHandbookGroup.getTerms().isEmpty() ? null : newVisibleHandbookGroup.getTerms().get(0);
            visibleTerm = newVisibleTerm;
            visibleHandbookGroup = newVisibleHandbookGroup;

            if(shouldUpdate) {
                onVisibleTermChangeListener.onVisibleTermChange(getVisibleHandbookGroup(), getVisibleTerm());
            }
        } else if (item instanceof TermReferenceContainer) {
            Term newVisibleTerm = ((TermReferenceContainer) item).getTerm();
            // For term rows the group follows the term, and the listener fires only when the term
            // changes, so moving between terms of one group reports the same group with a new
            // term.
            boolean shouldUpdate = visibleTerm == null || !visibleTerm.equals(newVisibleTerm);
            visibleTerm = newVisibleTerm;
            visibleHandbookGroup = visibleTerm == null ? null : visibleTerm.getHandbookGroup();

            if(shouldUpdate) {
                onVisibleTermChangeListener.onVisibleTermChange(getVisibleHandbookGroup(), getVisibleTerm());
            }
        }
    }

    /* *********************************************************************************************
     * CLEAR ALL DATA
     * ********************************************************************************************/

    public void clearAllData() {
        // Empty lists rather than null, so a later getDataSet shows the placeholder rows and
        // setNewProposalCount loops over nothing; the adapter is cleared with a null data set.
        this.handbookGroups = new ArrayList<>();
        this.areas = new ArrayList<>();
        getAdapter().updateDataSet(null);
    }

    /* *********************************************************************************************
     * GETTERS
     * ********************************************************************************************/

    public List<HandbookGroup> getHandbookGroups() {
        // Returns the stored list itself, not a copy.
        return handbookGroups;
    }

    /* *********************************************************************************************
     * SETTERS
     * ********************************************************************************************/

    public void setOnVisibleTermChangeListener(OnVisibleTermChangeListener onVisibleTermChangeListener) {
        this.onVisibleTermChangeListener = onVisibleTermChangeListener;
    }

}
