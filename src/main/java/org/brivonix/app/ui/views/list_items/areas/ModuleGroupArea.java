/*
 * Base for sections that list a parent module's sub-modules under the terms of the parent's
 * handbook group. Every term gets a header. Terms with no sub-modules get an InvisibleTermItem, so
 * header positions still line up with term indices. Each sub-module is added once for every term
 * it has. Subclasses decide how a move is stored and what the no-term header is called.
 */
package org.brivonix.app.ui.views.list_items.areas;

import com.annimon.stream.Stream;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import org.brivonix.app.logic.models.HandbookGroup;
import org.brivonix.app.logic.models.Module;
import org.brivonix.app.logic.models.Term;
import org.brivonix.app.ui.views.list_items.headers.ExpandableTermItem;
import org.brivonix.app.ui.views.list_items.items.AbstractModuleItem;
import org.brivonix.app.ui.views.list_items.items.InvisibleTermItem;
import org.brivonix.app.util.ModelHelper;

public abstract class ModuleGroupArea extends ModuleManageArea {

    /**
     * As a constant true, every empty term gets an invisible placeholder.
     */
    private final static boolean HIDE_EMPTY_TERMS = true;
    private Module parentModule;

    /**
     * Contains module items of a module group.
     *
     * @param flexibleAdapter the list view adapter that this module group is associated with
     * @param parentModule    model object
     */
    ModuleGroupArea(FlexibleAdapter<IFlexible> flexibleAdapter, Module parentModule,
                    AbstractModuleItem.IsListViewModeEnabledDelegate delegate) {
        super(flexibleAdapter, delegate);
        this.parentModule = parentModule;
    }

    @Override
    protected void loadData() {
        createTermHeaders();

        for (Module subModule : parentModule.getSubModules()) {
            for (Term term : subModule.getTerms()) {
                // A sub-module in two terms is listed twice. Its header is found through the
                // term's local id.
                addModule(term, subModule);
            }
        }
    }


    /**
     * Creates term headers for this module group.
     */
    protected void createTermHeaders() {
        HandbookGroup handbookGroup = parentModule.getHandbook().getHandbookGroup();

        Term lastTermWithHeader = null;
        // Iterates in reverse because headers are inserted at the front. lastTermWithHeader
        // therefore ends as the lowest-index non-empty term, the top one shown. Example: if term 0
        // is empty and terms 1 and 2 are not, it ends as term 1.
        for (int i = handbookGroup.getTerms().size() - 1; i >= 0; i--) {
            Term term = handbookGroup.getTerms().get(i);
            if (HIDE_EMPTY_TERMS && ModelHelper.getSubModulesInTerm(term, parentModule).isEmpty()) {
                // The placeholder keeps later headers at their term index, and shouldMoveItem
                // rejects it as a drop target.
                addTermHeader(new InvisibleTermItem(term));
            } else {
                ExpandableTermItem expandableTermItem = new ExpandableTermItem(term, parentModule);
                if (term.getNumber() == Integer.MAX_VALUE) {
                    // The Integer.MAX_VALUE term gets its title from the subclass.
                    expandableTermItem.setCustomTermTitle(getNoTermTitle());
                }
                addTermHeader(expandableTermItem);
                lastTermWithHeader = term;
            }
        }

        // Stays null when every term is empty, and then no divider is changed.
        if(lastTermWithHeader != null) {
            getTermHeader(lastTermWithHeader).setShowDivider(false);
        }
    }

    @Override
    protected boolean shouldMoveModule(Module module, int fromFlatIndex, int fromTermIndex, int toFlatIndex, int toTermIndex) {
        // Dropping a module onto a term it already belongs to is refused.
        if(containsTermModule(module, toFlatIndex)) {
            // to a semester the module is already in
            return false;
        }

        // There are no restrictions, except for moving inside the same term
        return fromFlatIndex != toFlatIndex;
    }

    private boolean containsTermModule(Module module, int insideTermIndex) {
        int termNumber;
        // Uses the handbook group from parentModule, whose terms the headers were built from.
        HandbookGroup handbookGroup = parentModule.getHandbook().getHandbookGroup();
        // Index 0 maps to term number 1, unless the term there is the Integer.MAX_VALUE term.
        if(handbookGroup.getTerms().get(insideTermIndex).getNumber() != Integer.MAX_VALUE) {
            termNumber = insideTermIndex + 1;
        } else {
            termNumber = Integer.MAX_VALUE;
        }

        return Stream.of(module.getTerms()).filter(t -> t.getNumber() == termNumber).count() != 0;
    }

    protected abstract String getNoTermTitle();

}
