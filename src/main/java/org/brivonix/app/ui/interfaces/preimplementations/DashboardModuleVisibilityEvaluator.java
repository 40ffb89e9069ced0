/*
 * Decides whether a module appears on the dashboard by combining three checks. The module needs a
 * handbook that is not hidden. It must not sit under an OBLIGATORY parent. It must not be an
 * ELECTIVE sub-module of an ELECTIVE parent that has no term.
 */
package org.brivonix.app.ui.interfaces.preimplementations;

import org.brivonix.app.logic.constants.TypeOfChoice;
import org.brivonix.app.logic.models.Module;
import org.brivonix.app.ui.interfaces.ModuleVisibilityEvaluator;

public class DashboardModuleVisibilityEvaluator implements ModuleVisibilityEvaluator {

    @Override
    public boolean shouldBeVisible(Module module) {
        return hasVisibleHandbook(module) && !isInObligatoryGroup(module) && !isUnselectedElectiveModule(module);
    }

    private boolean isInObligatoryGroup(Module module) {
        return module.isSubModule() && module.getParentModule().getTypeOfChoice() == TypeOfChoice.OBLIGATORY;
    }

    private boolean hasVisibleHandbook(Module module) {
        return module.getHandbook() != null && !module.getHandbook().isHidden();
    }

    /**
     * The conditions are checked left to right, so getParentModule is only called for sub-modules.
     */
    private boolean isUnselectedElectiveModule(Module module) {
        return module.getTypeOfChoice() == TypeOfChoice.ELECTIVE
                && module.isSubModule()
                && module.getParentModule().getTypeOfChoice() == TypeOfChoice.ELECTIVE
                && !module.hasTerm();
    }
}
