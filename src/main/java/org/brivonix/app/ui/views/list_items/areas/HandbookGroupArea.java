/*
 * Builds the list section for one handbook group. loadData first adds the term headers, then an
 * info header and a title header, then each visible module under its term's header, and finally
 * one master module item. Each header is inserted at the front, so the dataset begins with the
 * info header, then the title header, then the terms in list order. Drag moves are checked by
 * shouldMoveModule and passed to TermService.moveVisibleModule. The unread proposal count is
 * stored and pushed to each master item built.
 */
package org.brivonix.app.ui.views.list_items.areas;

import android.util.Log;

import com.annimon.stream.Stream;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

import org.brivonix.app.logic.constants.Status;
import org.brivonix.app.logic.constants.TypeOfChoice;
import org.brivonix.app.logic.datalayers.business_logic_layer.TermService;
import org.brivonix.app.logic.models.HandbookGroup;
import org.brivonix.app.logic.models.Module;
import org.brivonix.app.logic.models.Term;
import org.brivonix.app.ui.views.list_items.headers.ExpandableTermItem;
import org.brivonix.app.ui.views.list_items.headers.HandbookGroupInfoHeader;
import org.brivonix.app.ui.views.list_items.headers.HandbookGroupTitleHeader;
import org.brivonix.app.ui.views.list_items.items.AbstractModuleItem;
import org.brivonix.app.ui.views.list_items.items.MasterModuleItem;
import org.brivonix.app.ui.views.list_items.items.ModuleGroupItem;

public class HandbookGroupArea extends ModuleManageArea {

    private static final String LOG_TAG = "HandbookGroupArea";
    private TermService termService;
    private HandbookGroup handbookGroup;
    /**
     * Read only during loadData, so a change shows after the next getDataset.
     */
    @Getter
    private boolean masterModuleVisible = true;
    /**
     * Kept so that master items created on later reloads start with the latest count.
     */
    private int unreadMasterProposalCount = 0;
    @Getter
    private List<MasterModuleItem> masterModuleItems = new ArrayList<>();


    public HandbookGroupArea(FlexibleAdapter<IFlexible> flexibleAdapter, TermService termService, HandbookGroup handbookGroup, AbstractModuleItem.IsListViewModeEnabledDelegate delegate) {
        super(flexibleAdapter, delegate);
        this.handbookGroup = handbookGroup;
        this.termService = termService;
    }

    @Override
    protected void onMoveModule(Module module, int fromFlatIndex, int fromTermIndex, int toFlatIndex, int toTermIndex) {
        // The terms are looked up by the already adjusted indices, and null is passed as the last
        // argument.
        termService.moveVisibleModule(handbookGroup.getTerms().get(fromFlatIndex), module, fromTermIndex, handbookGroup.getTerms().get(toFlatIndex), toTermIndex, null);
    }

    @Override
    protected void loadData() {
        // The list is cleared before the early returns, so an invalid or hidden group leaves it
        // empty, along with an empty dataset.
        masterModuleItems.clear();
        if (!handbookGroup.isValid()) {
            Log.w(LOG_TAG, "handbookGroup is no longer valid."
                    + "Cannot be loaded in an area.");
            return;
        }

        if (handbookGroup.isHidden()) {
            return;
        }

        createTermHeaders();
        createSectionHeaders();

        for (Term term : handbookGroup.getTerms()) {
            for (Module module : term.getModules()) {
                // A module is skipped if it is invisible, or if it is a sub-module that is either
                // obligatory or has no term. Other sub-modules are listed on their own.
                if (!module.isVisible() || (module.isSubModule() && (module.getTypeOfChoice() == TypeOfChoice.OBLIGATORY || !module.hasTerm()))) {
                    continue;
                }
                // A module group becomes a single ModuleGroupItem, while other modules become
                // ModuleItems through addModule.
                if (module.isModuleGroup()) {
                    addModuleGroup(term, module);
                } else {
                    addModule(term, module);
                }
            }
        }

        // add the master module last
        if (isMasterModuleVisible()) {
            addMastersModule();
        }

    }

    /**
     * Returns the last term in list order that holds a module whose status is not UNDEFINED,
     * ignoring the Integer.MAX_VALUE term. For example, with statuses set only in terms 1 and 3,
     * term 3 wins. If no term qualifies, the first term is used, whichever term that is. Returns
     * null only when there are no terms.
     */
    private Term getSuitedTermForMasterModule() {
        if(handbookGroup.getTerms().isEmpty()) {
            return null;
        }

        Term latestTermWithAModule = null;
        for (Term term : handbookGroup.getTerms()) {
            // As in isMovingToNoSemester, Integer.MAX_VALUE marks the no-semester term.
            if(term.getNumber() == Integer.MAX_VALUE) {
                continue;
            }

            for (Module module : term.getModules()) {
                if(module.getStatus() != Status.UNDEFINED) {
                    latestTermWithAModule = term;
                }
            }
        }

        if(latestTermWithAModule == null) {
            latestTermWithAModule = handbookGroup.getTerms().get(0);
        }

        return latestTermWithAModule;
    }

    // add the master module item under the most suited term
    private void addMastersModule() {
        Term suitedTerm = getSuitedTermForMasterModule();
        if(suitedTerm == null) {
            return;
        }

        // getMainHeader returns the info header, because it was inserted in front of the title
        // header.
        MasterModuleItem masterModuleItem = new MasterModuleItem(getMainHeader(), getTermHeader(suitedTerm), this);
        masterModuleItem.setUnreadProposalCount(unreadMasterProposalCount);
        addItem(suitedTerm, masterModuleItem);
        masterModuleItems.add(masterModuleItem);
    }

    // add module group as a single item under its term
    private void addModuleGroup(Term term, Module module) {
        // Unlike the master item, a group item gets no main header.
        addItem(term, new ModuleGroupItem(null, getTermHeader(term), module, this));
    }

    // title and info section headers
    private void createSectionHeaders() {
        addSectionHeader(new HandbookGroupTitleHeader(handbookGroup));

        HandbookGroupInfoHeader handbookGroupInfoHeader = new HandbookGroupInfoHeader(handbookGroup);
        handbookGroupInfoHeader.setTopPaddingEnabled(true);
        addSectionHeader(handbookGroupInfoHeader);
    }

    private void createTermHeaders() {
        // Iterates in reverse because addTermHeader inserts at the front, which leaves the headers
        // in list order.
        for (int i = handbookGroup.getTerms().size() - 1; i >= 0; i--) {
            addTermHeader(new ExpandableTermItem(handbookGroup.getTerms().get(i)));
        }
    }

    @Override
    protected boolean shouldMoveModule(Module module, int fromFlatIndex, int fromTermIndex, int toFlatIndex, int toTermIndex) {
        // Reordering within one term is always allowed here, unlike in ModuleGroupArea.
        if(fromFlatIndex == toFlatIndex) {
            return true;
        }

        if(containsTermModule(module, toFlatIndex)) {
            // to a semester the module is already in
            return false;
        }

        if(module.getTypeOfChoice() != TypeOfChoice.OBLIGATORY && isMovingToNoSemester(toFlatIndex)) {
            // non-obligatory modules cannot be moved to the no-semester term
            return false;
        }

        return true;
    }

    /**
     * Derives the term number from the position: index 2 means term 3, unless the term at that
     * index is the Integer.MAX_VALUE term. This relies on terms being numbered 1, 2, 3 in list
     * order.
     */
    private boolean containsTermModule(Module module, int insideTermIndex) {
        int termNumber;
        if(handbookGroup.getTerms().get(insideTermIndex).getNumber() != Integer.MAX_VALUE) {
            termNumber = insideTermIndex + 1;
        } else {
            termNumber = Integer.MAX_VALUE;
        }

        return Stream.of(module.getTerms()).filter(t -> t.getNumber() == termNumber).count() != 0;
    }

    /**
     * Updates existing master items and stores the count for items built later.
     */
    public void setUnreadMasterProposalCount(int unreadMasterProposalCount) {
        this.unreadMasterProposalCount = unreadMasterProposalCount;
        for (MasterModuleItem masterModuleItem: masterModuleItems) {
            masterModuleItem.setUnreadProposalCount(unreadMasterProposalCount);
        }
    }

    private boolean isMovingToNoSemester(int toFlatIndex) {
        return handbookGroup.getTerms().get(toFlatIndex).getNumber() == Integer.MAX_VALUE;
    }

    public ArrayList<ExpandableTermItem> getTerms() {
        // The headers come from a HashMap, so this list is not in term order.
        return getAllTermHeaders();

    }

    public void setMasterModuleVisible(boolean masterModuleVisible) {
        this.masterModuleVisible = masterModuleVisible;
    }
}
