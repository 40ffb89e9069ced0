package org.brivonix.app.ui.interfaces.preimplementations;

import org.brivonix.app.logic.models.Module;

/**
 * Same rules as group creation, except that sub-modules of moduleGroup are not excluded as members
 * of another group.
 */
public class GroupAdaptionVisibilityEvaluator extends GroupCreationVisibilityEvaluator {

    private Module moduleGroup;

    /**
     * moduleGroup must be non-null because equals is called on it.
     */
    public GroupAdaptionVisibilityEvaluator(Module moduleGroup) {
        this.moduleGroup = moduleGroup;
    }

    // Sub-modules of the group being adapted are not treated as belonging to another group.
    @Override
    protected boolean isInsideOtherModuleGroup(Module module) {
        return super.isInsideOtherModuleGroup(module) && !moduleGroup.equals(module.getParentModule());
    }
}
