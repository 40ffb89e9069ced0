/*
 * Filters the modules offered when building a group. It hides modules that are already groups,
 * ELECTIVE sub-modules of an ELECTIVE parent that have no term, and sub-modules of any parent that
 * is not ELECTIVE.
 */
package org.brivonix.app.ui.interfaces.preimplementations;

import org.brivonix.app.logic.constants.TypeOfChoice;
import org.brivonix.app.logic.models.Module;
import org.brivonix.app.ui.interfaces.ModuleVisibilityEvaluator;

public class GroupCreationVisibilityEvaluator implements ModuleVisibilityEvaluator {

    public GroupCreationVisibilityEvaluator() {

    }

    @Override
    public boolean shouldBeVisible(Module module) {
        return !isUnselectedElectiveModule(module)
                && !isInsideOtherModuleGroup(module)
                && !module.isModuleGroup();
    }

    private boolean isUnselectedElectiveModule(Module module) {
        return module.getTypeOfChoice() == TypeOfChoice.ELECTIVE
                && module.isSubModule()
                && module.getParentModule().getTypeOfChoice() == TypeOfChoice.ELECTIVE
                && !module.hasTerm();
    }

    /**
     * Protected so that subclasses can narrow it; GroupAdaptionVisibilityEvaluator exempts the
     * children of the group being adapted. A top-level module returns false here.
     */
    protected boolean isInsideOtherModuleGroup(Module module) {
        return module.isSubModule() && module.getParentModule().getTypeOfChoice() != TypeOfChoice.ELECTIVE;
    }

}
