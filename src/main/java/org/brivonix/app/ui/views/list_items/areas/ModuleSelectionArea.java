/*
 * Builds a selection list with one StrippedTermItem for each term that has visible modules, and a
 * selection item under it for each visible module. A module group gets a GroupModuleSelectionItem
 * holding the sub-modules already chosen for it, looked up in selectedModules by the group's local
 * id. Items cannot be moved: shouldMoveModule returns false and onMoveModule does nothing. The
 * visibility evaluator is optional, and it must be set before getDataset or getModules to take
 * effect.
 */
package org.brivonix.app.ui.views.list_items.areas;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.brivonix.app.logic.models.Module;
import org.brivonix.app.logic.models.Term;
import org.brivonix.app.ui.interfaces.ModuleVisibilityEvaluator;
import org.brivonix.app.ui.views.list_items.headers.ExpandableTermItem;
import org.brivonix.app.ui.views.list_items.headers.StrippedTermItem;
import org.brivonix.app.ui.views.list_items.items.AbstractModuleItem;
import org.brivonix.app.ui.views.list_items.items.GroupModuleSelectionItem;
import org.brivonix.app.ui.views.list_items.items.ModuleSelectionItem;
import org.brivonix.app.util.ModelHelper;

public class ModuleSelectionArea extends ModuleManageArea {


    private List<Term> terms;
    private ModuleVisibilityEvaluator moduleVisibilityEvaluator;

    /**
     * Maps a module group's local id to its selected sub-modules. It is stored as given, and
     * loadData never writes to it.
     */
    private final HashMap<String, List<Module>> selectedModules;

    public ModuleSelectionArea(FlexibleAdapter<IFlexible> flexibleAdapter, AbstractModuleItem.IsListViewModeEnabledDelegate delegate, List<Term> terms, HashMap<String, List<Module>> selectedModules) {
        super(flexibleAdapter, delegate);
        this.selectedModules = selectedModules;
        this.terms = terms;
    }

    @Override
    protected void loadData() {
        createTermHeaders();

        for (Term term : terms) {
            ExpandableTermItem termItem = getTermHeader(term);

            // A term gets no header when it has no visible modules, and its modules are then left
            // out too.
            if (termItem == null) {
                continue;
            }

            for (Module module : term.getModules()) {
                // With no evaluator set, every module is listed.
                if (moduleVisibilityEvaluator != null && !moduleVisibilityEvaluator.shouldBeVisible(module)) {
                    continue;
                }

                AbstractModuleItem moduleItem;

                if (module.isModuleGroup()) {
                    // A group with no entry gets a new empty list, which is not put into the map.
                    final List<Module> moduleGroupSubModules = selectedModules.containsKey(module.getLocalId()) ? selectedModules.get(module.getLocalId()) : new ArrayList<>();

                    moduleItem = new GroupModuleSelectionItem(null, module, moduleGroupSubModules, termItem, this);
                } else {
                    moduleItem = new ModuleSelectionItem(null, module, termItem, this);

                }

                // Selection items are created with no main header, only their term header.
                addItem(term, moduleItem);
            }

        }

    }

    public List<Module> getModules() {
        // Flattens all terms in list order and applies the same visibility filter as loadData,
        // without needing the headers.
        return Stream.of(terms).map(Term::getModules).flatMap(Stream::of).filter(module -> moduleVisibilityEvaluator == null || moduleVisibilityEvaluator.shouldBeVisible(module)).collect(Collectors.toList());
    }

    private void createTermHeaders() {
        // Iterates in reverse because addTermHeader inserts at the front, which leaves the headers
        // in term order.
        for (int i = terms.size() - 1; i >= 0; i--) {
            Term term = terms.get(i);
            if (!ModelHelper.getVisibleModules(term.getModules(), moduleVisibilityEvaluator).isEmpty()) {
                addTermHeader(new StrippedTermItem(term));
            }
        }
    }

    @Override
    protected boolean shouldMoveModule(Module item, int fromFlatIndex, int fromTermIndex, int toFlatIndex, int toTermIndex) {
        // Returning false rejects every drag, so onMoveModule is never reached.
        return false;
    }

    @Override
    protected void onMoveModule(Module item, int fromFlatIndex, int fromTermIndex, int toFlatIndex, int toTermIndex) {

    }

    public void setModuleVisibilityEvaluator(ModuleVisibilityEvaluator moduleVisibilityEvaluator) {
        // Takes effect on the next getDataset or getModules call.
        this.moduleVisibilityEvaluator = moduleVisibilityEvaluator;
    }
}
