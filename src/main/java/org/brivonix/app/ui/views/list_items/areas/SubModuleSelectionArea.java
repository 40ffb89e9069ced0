/*
 * Lists a parent module's sub modules as selectable items under one header titled with the parent
 * module, leaving out any that a ModuleVisibilityEvaluator rejects. loadData builds the rows and
 * getModules returns the same filtered set as a new list. Dragging is refused. The evaluator is
 * read on each call, so setting it after a load only affects later loads and getModules calls.
 */
package org.brivonix.app.ui.views.list_items.areas;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.List;

import org.brivonix.app.logic.models.Module;
import org.brivonix.app.logic.models.Term;
import org.brivonix.app.ui.interfaces.ModuleVisibilityEvaluator;
import org.brivonix.app.ui.views.list_items.headers.StrippedTermItem;
import org.brivonix.app.ui.views.list_items.items.AbstractModuleItem;
import org.brivonix.app.ui.views.list_items.items.ModuleSelectionItem;

public class SubModuleSelectionArea extends ModuleManageArea {

    private final Module parentModule;
    private ModuleVisibilityEvaluator moduleVisibilityEvaluator;

    public SubModuleSelectionArea(FlexibleAdapter<IFlexible> adapter, AbstractModuleItem.IsListViewModeEnabledDelegate isListViewModeEnabledDelegate, Module parentModule) {
        super(adapter, isListViewModeEnabledDelegate);
        this.parentModule = parentModule;
    }

    @Override
    protected void loadData() {
        // One synthetic term numbered Integer.MAX_VALUE groups every row; the header and each item
        // are keyed to this same instance.
        Term term = new Term(Integer.MAX_VALUE);
        StrippedTermItem parentModuleHeader = new StrippedTermItem(term);
        parentModuleHeader.setCustomTermTitle(parentModule.getTitle());
        addTermHeader(parentModuleHeader);
        for (Module element : parentModule.getSubModules()) {
            // With no evaluator set, every sub module is shown.
            if (moduleVisibilityEvaluator != null && !moduleVisibilityEvaluator.shouldBeVisible(element))
                continue;
            // The parent module header is passed as the item's section so each row belongs to it.
            ModuleSelectionItem moduleItem = new ModuleSelectionItem(null, element, parentModuleHeader, this);
            addItem(term, moduleItem);
        }
    }

    @Override
    protected boolean shouldMoveModule(Module fromModule, int fromTerm, int fromPosition, int toTerm, int toPosition) {
        // Every move is refused, which is why onMoveModule below does nothing.
        return false;
    }

    @Override
    protected void onMoveModule(Module module, int fromTerm, int fromPosition, int toTerm, int toPosition) {

    }

    public List<Module> getModules() {
        // Applies the same rule as loadData, so the returned list matches the rows shown.
        return Stream.of(parentModule.getSubModules()).filter(module -> (moduleVisibilityEvaluator == null || moduleVisibilityEvaluator.shouldBeVisible(module))).collect(Collectors.toList());
    }

    public void setModuleVisibilityEvaluator(ModuleVisibilityEvaluator moduleVisibilityEvaluator) {
        this.moduleVisibilityEvaluator = moduleVisibilityEvaluator;
    }

}
